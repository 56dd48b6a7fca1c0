/*
 * Entry screen for creating an offer. It gives manual, image-recognition and text-recognition
 * routes, plus an ad banner and a share-ad popup that load at start. The image route runs in this
 * order: album pick after a storage permission check, PictureEditActivity, upload of the edited
 * file, OCR of the uploaded URL, then OfferAutoCreateActivity with the recognised table as JSON.
 * Request codes in onActivityResult link each step to the next one. imageUrl carries the upload
 * result forward to the OCR success handler. The presenters are built in initPresenter, and
 * initData relies on adPresenter already existing.
 */
package com.melterio.calculator.piece.view.activity.task;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.dto.AdBean;
import com.melterio.calculator.piece.dto.FastOrcUploadBean;
import com.melterio.calculator.piece.dto.FastRecognizeBean;
import com.melterio.calculator.piece.dto.ShareAdBean;
import com.melterio.calculator.piece.dto.UploadBean;
import com.melterio.calculator.piece.network.Constants;
import com.melterio.calculator.piece.network.utils.ToastUtils;
import com.melterio.calculator.piece.presenter.AdPresenter;
import com.melterio.calculator.piece.presenter.OcrPresenter;
import com.melterio.calculator.piece.presenter.UpLoadPresenter;
import com.melterio.calculator.piece.utils.MyProvider;
import com.melterio.calculator.piece.utils.NumberUtil;
import com.melterio.calculator.piece.utils.OfferAutoDataUtils;
import com.melterio.calculator.piece.utils.PermissionsUtils;
import com.melterio.calculator.piece.view.activity.WebViewActivity;
import com.melterio.calculator.piece.view.base.BaseActivity;
import com.melterio.calculator.piece.view.iview.IAdView;
import com.melterio.calculator.piece.view.iview.IOcrView;
import com.melterio.calculator.piece.view.iview.IUploadView;
import com.melterio.calculator.piece.view.widgets.TitleNavBar;
import com.melterio.calculator.piece.view.widgets.dialog.BottomDialog;
import com.melterio.calculator.piece.view.widgets.dialog.DialogHelper;
import com.melterio.calculator.piece.view.widgets.dialog.ShareAdDialog;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;
import com.vachel.editor.PictureEditActivity;

import java.io.File;
import java.util.List;

/**
 * 新增报价
 */
public class NewOfferOneActivity extends BaseActivity implements IUploadView, IOcrView, IAdView {

    private static final String TAG = "NewOfferOneActivity";

    /**
     * These three codes identify which launched activity a result in onActivityResult belongs to,
     * so they must stay distinct.
     */
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_ALBUM = 101;
    private static final int REQUEST_EDIT = 102;

    private PermissionsUtils permissionsUtils = new PermissionsUtils();
    /**
     * The camera route also asks for storage access, while the album route asks only for storage.
     */
    private String[] cameraPermissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Assigned in startCamera just before the capture intent starts. It is the file passed as
     * EXTRA_OUTPUT and read again when REQUEST_CAMERA returns.
     */
    private File out;
    private UpLoadPresenter upLoadPresenter;
    private OcrPresenter ocrPresenter;
    private AdPresenter adPresenter;
    private String imageUrl; //上传图片返回的url
    @BindView(R.id.titleBar)
    TitleNavBar mTitleBar;
    @BindView(R.id.iv_ad)
    RoundedImageView mIvAd;
    @BindView(R.id.layout_ad)
    RelativeLayout mLayoutAd;
    /**
     * Set only by a successful, non-null ad load. The ad click handler reads its title, url and
     * content.
     */
    private AdBean adBean;

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        mTitleBar.setLeftListener(view -> finish());
        mTitleBar.setTitle("新建报盘");

        // adPresenter is created in initPresenter, which must already have run, or this call
        // throws a NullPointerException.
        adPresenter.getAd();
        adPresenter.getShareAd();
    }

    @Override
    protected void initPresenter() {
        upLoadPresenter = new UpLoadPresenter(this);
        ocrPresenter = new OcrPresenter(this);
        adPresenter = new AdPresenter(this);
    }


    /**
     * One handler serves all six views and dispatches on the view id. The binding class wraps each
     * view in a debouncing listener, so rapid repeat taps are collapsed.
     */
    @OnClick({R.id.iv_ad, R.id.iv_ad_close, R.id.tv_offer_help, R.id.tv_offer_type_1, R.id.tv_offer_type_2, R.id.tv_offer_type_3})
    void onClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_ad_close:
                mLayoutAd.setVisibility(View.GONE);
                break;

            case R.id.iv_ad:
                // The ad page opens with sharing enabled. The ad title serves as both the page
                // title and the share title, and the ad content becomes the share description.
                Intent intentAdWeb = new Intent(this, WebViewActivity.class);
                intentAdWeb.putExtra("title", adBean.getTitle());
                intentAdWeb.putExtra("url", adBean.getUrl());
                intentAdWeb.putExtra("shareTiTle", adBean.getTitle());
                intentAdWeb.putExtra("shareDesc", adBean.getContent());
                intentAdWeb.putExtra("isShowShare", true);
                startActivity(intentAdWeb);
                break;
            case R.id.tv_offer_help:
                // The help page opens without isShowShare, so WebViewActivity shows no share icon.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", "使用说明");
                intent.putExtra("url", Constants.WEB_PAGE_OFFER_INSTRUCTIONS);
                startActivity(intent);
                break;

            case R.id.tv_offer_type_1:
                startActivity(new Intent(this, OfferCreateActivity.class));
                MobclickAgent.onEvent(this, "offer_manual");
                break;

            case R.id.tv_offer_type_2:
                // Picture recognition goes straight to the album picker. The camera choice is
                // reached only through showDialog.
                onPhoto();
                MobclickAgent.onEvent(this, "offer_ocr_img");
                break;

            case R.id.tv_offer_type_3:
                startActivity(new Intent(this, OfferTextDiscernActivity.class));
                MobclickAgent.onEvent(this, "offer_ocr_text");
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result goes to permissionsUtils, the same instance whose checkPermissions is called
        // in onPhoto and onCamera.
        permissionsUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_offer_one;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "requestCode:" + requestCode + "---resultCode:" + resultCode);
        // Any result other than RESULT_OK is ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // 相机
                Log.d(TAG, "camera:" + "---path:" + out.getPath());

                out.exists();
            } else if (requestCode == REQUEST_ALBUM) {
                // 相册
                Uri uri = data.getData();
                // The album returns the chosen image as a Uri in the data. It is passed to the
                // editor as image_uri, and the editor's result comes back under REQUEST_EDIT.
                Log.d(TAG, "album:" + uri.toString());
                Intent intent = new Intent(this, PictureEditActivity.class);
                intent.putExtra("image_uri", uri);
                startActivityForResult(intent, REQUEST_EDIT);
            } else if (requestCode == REQUEST_EDIT) {
                // 编辑完成
                String path = data.getStringExtra("result_image_save_path");
                // The upload is posted 500 ms later on a Handler for the current (main) thread's
                // looper. Success continues in uploadSuccess(UploadBean), and failure continues in
                // uploadFail.
                new Handler().postDelayed(() -> upLoadPresenter.uploadFile(path), 500);
            }
        }
    }

    @Override
    public void uploadSuccess(FastOrcUploadBean orcUploadBean) {

    }

    @Override
    public void uploadSuccess(UploadBean uploadBean) {
        // The URL is stored in a field because onOcrSuccess passes it on to
        // OfferAutoCreateActivity after recognition finishes.
        imageUrl = uploadBean.getFullurl();
        ocrPresenter.ocrImage(imageUrl, 1);
    }

    @Override
    public void uploadFail(String errorMsg) {
        ToastUtils.showCenterToast(errorMsg);
    }

    @Override
    public void uploadProcess(int uploadProgress) {

    }

    @Override
    public void onOcrSuccess(FastRecognizeBean fastRecognizeBean) {

    }

    @Override
    public void onOcrSuccess(List<List<String>> data) {
        // Every exit path here calls DialogHelper.hideDialog, whether the data is null, empty, too
        // wide or accepted.
        if (data == null || data.isEmpty()) {
            ToastUtils.showCenterToast("识别失败，请重新上传");
            DialogHelper.hideDialog();
        } else {
            int maxColumn = NumberUtil.getMaxColumn(data);
            // The check is strict. If MAX_COLUMN were 8, a table whose NumberUtil.getMaxColumn
            // result is 9 would be rejected, and one with 8 would be accepted.
            if (maxColumn > OfferAutoDataUtils.MAX_COLUMN) {
                ToastUtils.showCenterToast("图片的列数太多无法识别, 请您重新截取图片！");
                DialogHelper.hideDialog();
                return;
            }
            Intent intent = new Intent(this, OfferAutoCreateActivity.class);
            // The rows are serialised with fastjson as a string extra together with type 2 and the
            // uploaded image URL.
            intent.putExtra("type", 2);
            intent.putExtra("data", JSON.toJSONString(data));
            intent.putExtra("imageUrl", imageUrl);
            startActivity(intent);
            DialogHelper.hideDialog();
        }

    }

    @Override
    public void onOcrFail(String errorMsg) {
        ToastUtils.showCenterToast(errorMsg);
        DialogHelper.hideDialog();
    }

    /**
     * Position 0 of the bottom sheet starts the camera route and position 1 starts the album
     * route. The dialog is dismissed after either choice.
     */
    private void showDialog() {
        String[] items = {"拍照", "从相册选择"};
        BottomDialog dialog = new BottomDialog(this);
        dialog.initDialog(null, null, items, (v, position, id) -> {
            if (position == 0) {
                onCamera();

            } else if (position == 1) {
                onPhoto();
            }
            dialog.dismissDialog();
        });
        dialog.showDialog();
    }



    private void onPhoto() {
        permissionsUtils.checkPermissions(this, permissions, new PermissionsUtils.IPermissionsResult() {
            @Override
            public void passPermissions() {
                Intent album = new Intent(Intent.ACTION_PICK);
                album.setType("image/*");
                startActivityForResult(album, REQUEST_ALBUM);
            }

            @Override
            public void forbidPermissions() {
                ToastUtils.showCenterToast("请打开存储权限");
            }
        });
    }

    /**
     * Both camera and storage permissions must be granted before startCamera runs. Otherwise a
     * toast is shown.
     */
    private void onCamera() {
        permissionsUtils.checkPermissions(this, cameraPermissions, new PermissionsUtils.IPermissionsResult() {
            @Override
            public void passPermissions() {
                startCamera();
            }

            @Override
            public void forbidPermissions() {
                ToastUtils.showCenterToast("请打开相机权限");
            }
        });
    }

    private void startCamera() {
        int cameraCount = Camera.getNumberOfCameras(); //得到摄像头的个数
        // Nothing is launched when the device reports no cameras, and out keeps its previous
        // value.
        if (cameraCount <= 0)
            return;

        int backCamera = -1;
        // The current time in the name gives each capture a new file in the app cache directory.
        out = new File(getCacheDir(), "temp_" + System.currentTimeMillis() + ".jpg"); //录用的临时文件路径
        Uri uri;
        // From M upward the file is exposed as a content Uri through the FileProvider authority
        // from MyProvider. Below M a plain file Uri is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //把文件路径转换成uri
            uri = FileProvider.getUriForFile(this, MyProvider.getProvider(), out);
        } else {
            uri = Uri.fromFile(out);
        }
        CameraInfo info = new CameraInfo();
        // The loop keeps the last back-facing index it finds. If none exists, backCamera stays -1
        // and the front-facing value is requested instead.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info); //获取每个摄像头的信息
            if (info.facing == CameraInfo.CAMERA_FACING_BACK) {
                backCamera = i; //后置摄像头id
            }
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (backCamera != -1) {
            intent.putExtra("android.intent.extras.CAMERA_FACING", CameraInfo.CAMERA_FACING_BACK);//指定后置摄像头
        } else {
            intent.putExtra("android.intent.extras.CAMERA_FACING", CameraInfo.CAMERA_FACING_FRONT);//指定前置摄像头
        }

        //设置Uri
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onAdSuccess(AdBean adBean) {
        // A null ad leaves both the banner visibility and the stored adBean unchanged.
        if (adBean != null) {
            this.adBean = adBean;
            Glide.with(this).load(this.adBean.getImgurl()).into(mIvAd);
            mLayoutAd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAdFail(String error) {

    }

    @Override
    public void onShareAdSuccess(ShareAdBean shareAdBean) {
        // The dialog appears only when getShow() is exactly 1. Its share passes true, the same
        // flag WebViewActivity's zone item uses.
        if (shareAdBean == null || shareAdBean.getShow() != 1) return;
        new ShareAdDialog.Builder(this)
                .setOnShareClickListener(() -> shareWeb(true, shareAdBean.getLink(), shareAdBean.getTitle(), shareAdBean.getContent()))
                .show();
    }
}
