/*
 * Gives every screen a fixed startup order and WeChat sharing. The WeChat api object is made
 * lazily by checkWx, which each share method calls first, so getWxApi returns null until some
 * share or pay call has run. The share helpers build a WXMediaMessage and all end in sendToWx,
 * which picks the chat or Moments scene and tags the request with a transaction id.
 */
package com.melterio.calculator.piece.view.base;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import butterknife.ButterKnife;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.dto.MessageEvent;
import com.melterio.calculator.piece.dto.MessageType;
import com.melterio.calculator.piece.network.utils.ToastUtils;
import com.melterio.calculator.piece.utils.MyProvider;
import com.melterio.calculator.piece.view.activity.LoginActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base of every screen. onCreate sets the layout from getLayoutId(), binds it with ButterKnife,
 * opens the "spname" preferences and registers for EventBus, then runs initPresenter, initView and
 * initData in that order, so initData can use the presenters. The registration lasts until
 * onDestroy, so stopped screens still receive the finish events.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Same placeholder app id as LoginActivity.
     */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * WeChat versions from this one on read shared files only through a FileProvider uri.
     */
    private static final int WX_FILE_PROVIDER_API = 0x27000D00;
    /**
     * Longest side, in pixels, of the thumbnail for an image share.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Opened in onCreate before initView, so subclasses may read it from initView on.
     */
    protected SharedPreferences mSharedPreferences;

    /**
     * Null until the first checkWx call.
     */
    private IWXAPI mWxApi;

    protected abstract int getLayoutId();

    protected abstract void initPresenter();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up views inside it.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        mSharedPreferences = getSharedPreferences("spname", MODE_PRIVATE);
        // Registered before the init methods, so events posted while they run are received;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initPresenter();
        initView();
        initData();
    }

    /**
     * Event 1 (login screen opened) closes every screen but LoginActivity; event 2 (home screen
     * opened) closes LoginActivity. Other events are left to the subclasses, which call super.
     */
    @Subscribe
    public void onMessage(MessageEvent event) {
        switch (event.getType()) {
            case MessageType.TYPE_START_LOGIN_ACTIVITY:
                if (!(this instanceof LoginActivity)) {
                    finish();
                }
                break;
            case MessageType.TYPE_START_HOME_ACTIVITY:
                if (this instanceof LoginActivity) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Views stay bound: a countdown tick already posted may still write to them after onDestroy
        super.onDestroy();
    }

    /**
     * Shares a link to WeChat: to Moments when toTimeline is true, otherwise to a chat.
     */
    protected void shareWeb(boolean toTimeline, String url, String title, String desc) {
        if (!checkWx()) return;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        // The app icon serves as the link's thumbnail and is recycled once setThumbImage has used
        // it.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        if (thumb != null) {
            msg.setThumbImage(thumb);
            thumb.recycle();
        }
        sendToWx("webpage", msg, toTimeline);
    }

    /**
     * Shares a picture to WeChat. toTimeline follows shareWeb: true sends it to Moments, false to a
     * chat. The bitmap belongs to this method and is recycled once the message is built.
     */
    protected void shareImage(Bitmap bmp, boolean toTimeline) {
        if (bmp == null) return;
        if (!checkWx()) {
            bmp.recycle();
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bmp));
        // The thumbnail keeps the picture's proportions within THUMB_SIZE
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bmp.getWidth(), bmp.getHeight()));
        // Math.max(1, ...) keeps each side at least one pixel for very thin pictures, since
        // createScaledBitmap rejects a zero size.
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, Math.max(1, (int) (bmp.getWidth() * scale)),
                Math.max(1, (int) (bmp.getHeight() * scale)), true);
        msg.setThumbImage(thumb);
        thumb.recycle();
        bmp.recycle();
        sendToWx("img", msg, toTimeline);
    }

    /**
     * Sends a file (the task's Excel sheet) to a WeChat chat; Moments takes no files. Newer WeChat
     * versions read it through MyProvider, older ones from its path.
     */
    protected void shareExcel(File file) {
        if (file == null || !checkWx()) return;
        WXFileObject fileObject = new WXFileObject();
        // Both the device (Android N or later) and the installed WeChat must qualify for the
        // provider uri; otherwise the plain path is sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mWxApi.getWXAppSupportAPI() >= WX_FILE_PROVIDER_API) {
            Uri uri = FileProvider.getUriForFile(this, MyProvider.getProvider(), file);
            // WeChat runs as a separate app, so it needs this read grant to open the content uri.
            grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            fileObject.filePath = uri.toString();
        } else {
            fileObject.filePath = file.getAbsolutePath();
        }
        WXMediaMessage msg = new WXMediaMessage(fileObject);
        msg.title = file.getName();
        sendToWx("file", msg, false);
    }

    /**
     * Creates and registers the WeChat api on first use; shows a toast and answers false when
     * WeChat is not installed.
     */
    protected boolean checkWx() {
        if (mWxApi == null) {
            // Made once per activity and reused by every later share and pay call.
            mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
            mWxApi.registerApp(WX_APP_ID);
        }
        if (!mWxApi.isWXAppInstalled()) {
            ToastUtils.showCenterToast("您还未安装微信客户端");
            return false;
        }
        return true;
    }

    protected IWXAPI getWxApi() {
        return mWxApi;
    }

    private void sendToWx(String type, WXMediaMessage msg, boolean toTimeline) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the type followed by the current time in milliseconds, such as
        // img12345, so each request gets its own id.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        mWxApi.sendReq(req);
    }
}
