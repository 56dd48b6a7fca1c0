/*
 * Runs the screen that starts a new piece set, either by hand or from an image that is edited and
 * then sent for table recognition. An album pick comes back to onActivityResult, which opens the
 * picture editor. After a short delay, the edited file's path is uploaded: uploadOcr is used when
 * isFastMode is set, and uploadFile when it is not. The upload callbacks store imageUrl and pass a
 * server URL to the OCR presenter, whose success callback hands the parsed data and imageUrl to
 * the matching create screen. Separately, initData requests a banner ad and a share-ad dialog, and
 * onResume shows the VIP expiry row for VIP users.
 */
package com.melterio.calculator.piece.view.activity.task;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import cn.hutool.core.util.ObjUtil;

import com.alibaba.fastjson.JSON;
import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.dto.AdBean;
import com.melterio.calculator.piece.dto.FastOrcUploadBean;
import com.melterio.calculator.piece.dto.FastRecognizeBean;
import com.melterio.calculator.piece.dto.LoginBean;
import com.melterio.calculator.piece.dto.ShareAdBean;
import com.melterio.calculator.piece.dto.UploadBean;
import com.melterio.calculator.piece.network.ConfigStorage;
import com.melterio.calculator.piece.network.Constants;
import com.melterio.calculator.piece.network.utils.ToastUtils;
import com.melterio.calculator.piece.presenter.AdPresenter;
import com.melterio.calculator.piece.presenter.OcrPresenter;
import com.melterio.calculator.piece.presenter.UpLoadPresenter;
import com.melterio.calculator.piece.utils.MyProvider;
import com.melterio.calculator.piece.utils.NumberUtil;
import com.melterio.calculator.piece.utils.OfferAutoDataUtils;
import com.melterio.calculator.piece.utils.PermissionsUtils;
import com.melterio.calculator.piece.utils.SpUtils;
import com.melterio.calculator.piece.view.activity.MemberActivity;
import com.melterio.calculator.piece.view.activity.WebViewActivity;
import com.melterio.calculator.piece.view.base.BaseActivity;
import com.melterio.calculator.piece.view.iview.IAdView;
import com.melterio.calculator.piece.view.iview.IOcrView;
import com.melterio.calculator.piece.view.iview.IUploadView;
import com.melterio.calculator.piece.view.widgets.TitleNavBar;
import com.melterio.calculator.piece.view.widgets.dialog.BottomDialog;
import com.melterio.calculator.piece.view.widgets.dialog.CommonDialog;
import com.melterio.calculator.piece.view.widgets.dialog.DialogHelper;
import com.melterio.calculator.piece.view.widgets.dialog.ShareAdDialog;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;
import com.vachel.editor.PictureEditActivity;

import java.io.File;
import java.util.List;

/**
 * Implements the upload, OCR and ad view interfaces so the three presenters created in
 * initPresenter can report their results back to this screen.
 */
public class NewPieceOneActivity extends BaseActivity implements IUploadView, IOcrView, IAdView {
    private PermissionsUtils permissionsUtils = new PermissionsUtils();
    /**
     * The three request codes tell the results apart in onActivityResult, so their values must
     * stay distinct from each other.
     */
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_ALBUM = 101;
    private static final int REQUEST_EDIT = 102;

    /**
     * Checked by onCamera before the camera is opened; onPhoto uses the storage-only list below
     * instead.
     */
    private String[] cameraPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private static final String TAG = "NewPieceOneActivity";
    /**
     * Destination file for the camera photo; it is replaced on each startCamera call.
     */
    private File out;
    private UpLoadPresenter upLoadPresenter;
    @BindView(R.id.et_piece_name)
    EditText mEtName;
    @BindView(R.id.iv_ad)
    RoundedImageView mIvAd;
    @BindView(R.id.layout_ad)
    RelativeLayout mLayoutAd;
    @BindView(R.id.titleBar)
    TitleNavBar mTitleBar;
    @BindView(R.id.ll_vip_time)
    LinearLayout mLlVip;
    @BindView(R.id.tv_vip_time)
    TextView mTvVip;

    private OcrPresenter ocrPresenter;
    /**
     * Set by either uploadSuccess before recognition starts and read by both onOcrSuccess methods,
     * so it holds the URL of the latest upload.
     */
    private String imageUrl;
    /**
     * Chosen by the click handler before onPhoto and read only after the album and editor round
     * trips, so it must keep its value across both.
     */
    private boolean isFastMode = false;
    private AdPresenter adPresenter;
    /**
     * Banner data kept from onAdSuccess; the banner click reads its title, URL and content.
     */
    private AdBean adBean;

    @Override
    public void initView() {
        mTitleBar.setLeftListener(v -> finish());
        mTitleBar.setTitle("新建件套");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 会员到期时间
        final LoginBean user = ConfigStorage.getInstance().getUserBean();
        if (user != null && user.getUserinfo() != null) {
            if (user.getUserinfo().getIs_vip() == 1) {
                mLlVip.setVisibility(View.VISIBLE);
                mTvVip.setText(String.format("会员到期时间：%s", user.getUserinfo().getVip_time()));
            }
        }
    }

    /**
     * Returns without any message when the device reports zero cameras. The photo goes to a
     * timestamped file in the cache directory, so repeated shots never share a name.
     */
    private void startCamera() {
        // 判断是否手机是否支持相机
        int cameraCount = Camera.getNumberOfCameras();
        if (cameraCount <= 0) {
            return;
        }
        String filePath = getCacheDir() + File.separator + "temp_" + System.currentTimeMillis() + ".jpg";
        out = new File(filePath);
        Uri uriForFile;
        // On API 23 and above the file is exposed through a content URI from the app's
        // FileProvider authority; below that a plain file URI is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //如果 API level 是大于等于 23
            uriForFile = FileProvider.getUriForFile(this, MyProvider.getProvider(), out);
        } else {
            uriForFile = Uri.fromFile(out);
        }
        // 判断是否支持后置摄像头
        boolean supportBack = false;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Sets supportBack if any camera faces backwards; front is requested only when none does.
        for (int index = 0; index < Camera.getNumberOfCameras(); index++) {
            Camera.getCameraInfo(index, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                supportBack = true;
            }
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (supportBack) { // 使用后置摄像头
            // This extra is not defined by MediaStore, so camera apps may ignore it.
            intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_BACK);
        } else {
            intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
        }

        // EXTRA_OUTPUT makes the camera app write the full-size image to out instead of returning
        // it in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
        startActivityForResult(intent, REQUEST_CAMERA);
    }


    @Override
    public void initData() {
        // Needs adPresenter, so initPresenter must have run before this; the results arrive in
        // onAdSuccess and onShareAdSuccess.
        adPresenter.getAd();
        adPresenter.getShareAd();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_piece_one;
    }

    @Override
    protected void initPresenter() {
        upLoadPresenter = new UpLoadPresenter(this);
        ocrPresenter = new OcrPresenter(this);
        adPresenter = new AdPresenter(this);
    }

    @OnClick({R.id.tv_piece_type_1, R.id.tv_piece_type_2, R.id.tv_piece_type_4, R.id.tv_piece_help, R.id.iv_ad_close,
            R.id.iv_ad, R.id.tv_member})
    void onClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_piece_type_1:     //手动创建
                startActivity(new Intent(this, PieceCreateActivity.class));
                MobclickAgent.onEvent(NewPieceOneActivity.this, "piece_manual");
                break;
            case R.id.tv_piece_type_2:     //图片识别-简单表格
                // Clears the flag explicitly so that a previous complex-mode choice does not carry
                // over into this upload.
                isFastMode = false;
                onPhoto();
                MobclickAgent.onEvent(NewPieceOneActivity.this, "piece_ocr_img");
                break;
            case R.id.tv_piece_type_4:     //图片识别-复杂表格
                // The hint is shown only while the stored flag is still true, which defaults to
                // true; confirming it stores false, so later taps take the else branch straight
                // away.
                if (SpUtils.getBoolean("is_first_use_fast_mode", true)) {
                    new CommonDialog.Builder(NewPieceOneActivity.this)
                            .setTitle("温馨提示")
                            .setDesc("复杂识别功能可识别检疫证/报关单等非表格类型的图片")
                            .setSingleBtn(true)
                            .setButton(null, "知道了")
                            .setOnClickListener(new CommonDialog.OnClickListener() {
                                @Override
                                public void onConfirm(Dialog dialog, boolean checked) {
                                    SpUtils.putBoolean("is_first_use_fast_mode", false);
                                    dialog.dismiss();
                                    isFastMode = true;
                                    onPhoto();
                                    MobclickAgent.onEvent(NewPieceOneActivity.this, "piece_ocr_img");
                                }
                            })
                            .show();
                } else {
                    isFastMode = true;
                    onPhoto();
                    MobclickAgent.onEvent(NewPieceOneActivity.this, "piece_ocr_img");
                }
                break;
            case R.id.tv_piece_help:     //使用说明
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", "使用说明");
                intent.putExtra("url", Constants.WEB_PAGE_PIECE_INSTRUCTIONS);
                startActivity(intent);
                break;
            case R.id.iv_ad:
                // Reuses the intent variable declared in the help case, because all cases share
                // one switch scope.
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", adBean.getTitle());
                intent.putExtra("url", adBean.getUrl());
                intent.putExtra("shareTiTle", adBean.getTitle());
                intent.putExtra("shareDesc", adBean.getContent());
                intent.putExtra("isShowShare", true);
                startActivity(intent);
                break;
            case R.id.iv_ad_close:
                mLayoutAd.setVisibility(View.GONE);
                break;
            case R.id.tv_member:
                startActivity(new Intent(this, MemberActivity.class));
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on so that PermissionsUtils can call the passPermissions or
        // forbidPermissions callback that is waiting from checkPermissions.
        this.permissionsUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "requestCode:" + requestCode + "---" + "resultCode:" + resultCode);
        // Cancelled or failed results fall through with nothing done.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {  //相机图片
                out.exists();
            } else if (requestCode == REQUEST_ALBUM) {  // 相册图片
                //编辑图片
                Uri uri = data.getData();
                Log.d(TAG, "album:" + uri.toString());
                Intent intent = new Intent(this, PictureEditActivity.class);
                intent.putExtra("image_uri", uri);
                startActivityForResult(intent, REQUEST_EDIT);
            } else if (requestCode == REQUEST_EDIT) {
                String imagePath = data.getStringExtra("result_image_save_path");
                Log.d(TAG, "album:" + imagePath);
                // The upload is posted 500 ms later on the main thread; isFastMode is read when it
                // runs, not when the result arrives.
                new Handler().postDelayed(() -> {
                    if (isFastMode) {
                        upLoadPresenter.uploadOcr(imagePath);
                    } else {
                        //上传图片到服务器
                        upLoadPresenter.uploadFile(imagePath);
                    }
                }, 500);
            }
        }
    }

    @Override
    public void uploadProcess(int process) {

    }

    @Override
    public void uploadSuccess(UploadBean bean) {
        // Stores the full URL first, because onOcrSuccess later passes it to the create screen.
        imageUrl = bean.getFullurl();
        //对图片解析处理
        ocrPresenter.ocrImage(bean.getFullurl(), 0);
    }

    @Override
    public void uploadSuccess(FastOrcUploadBean bean) {
        try {
            // The original image's URL is kept for the create screen, while the processed image's
            // URL is the one sent for recognition. Any exception here, for example when either
            // part is missing, ends with a toast and no recognition call.
            imageUrl = bean.getOriginal().getFullurl();
            String url = bean.getProcessed().getFullurl();
            //对处理后的图片进行识别
            ocrPresenter.fastRecognize(url, 0);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showCenterToast("图片识别失败，请重试。");
        }

    }

    @Override
    public void uploadFail(String s) {
        ToastUtils.showCenterToast(s);
    }

    @Override
    public void onOcrSuccess(List<List<String>> list) {
        // Each inner list is one recognised row. A null or empty result gets the same toast as a
        // failure.
        if (list != null && !list.isEmpty()) {

            //求这些数据中最大的列数，如果超出最大列数，表格列数超出本系统最大列数
            int column = NumberUtil.getMaxColumn(list);
            if (column > OfferAutoDataUtils.MAX_COLUMN) {  //本系统最大列数是20,超出该列数，表格列数太多，无法解析（由于表格过大页面无法显示）
                ToastUtils.showCenterToast("图片的列数太多无法识别, 请您重新截取图片！");
                DialogHelper.hideDialog();
                return;
            }

            Intent intent = new Intent(this, PieceAutoCreateActivity.class);
            // The rows travel as a JSON string because a nested List is not put into the intent
            // directly.
            intent.putExtra("data", JSON.toJSONString(list));
            intent.putExtra("imageUrl", imageUrl);
            intent.putExtra("column", column);
            // Every branch of this method hides the progress dialog before it leaves.
            DialogHelper.hideDialog();
            startActivity(intent);
        } else {
            ToastUtils.showCenterToast("识别失败，请重新上传");
            DialogHelper.hideDialog();
        }
    }

    @Override
    public void onOcrSuccess(FastRecognizeBean bean) {
        // Hides the dialog before the check, so both the failure and success paths close it.
        DialogHelper.hideDialog();
        if (bean == null || ObjUtil.isEmpty(bean.getList())) {
            ToastUtils.showCenterToast("识别失败，请重新上传");
            return;
        }
        Intent intent = new Intent(this, PieceFastCreateActivity.class);
        // The bean is put into the intent as an object, which putExtra accepts only for
        // Serializable or Parcelable types.
        intent.putExtra("data", bean);
        intent.putExtra("imageUrl", imageUrl);
        startActivity(intent);
    }

    @Override
    public void onOcrFail(String msg) {
        DialogHelper.hideDialog();
        ToastUtils.showCenterToast(msg);
    }

    /**
     * Position 0 goes through the camera permission check and position 1 through the album check;
     * the sheet is dismissed after either choice.
     */
    private void showDialog() {
        String[] items = {"拍照", "从相册选择"};
        BottomDialog dialog = new BottomDialog(NewPieceOneActivity.this);
        dialog.initDialog(null, null, items, (itemView, position, id) -> {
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
        // Opens the system picker for any image type once storage access is granted; the choice
        // returns under REQUEST_ALBUM.
        permissionsUtils.checkPermissions(NewPieceOneActivity.this, permissions,
                new PermissionsUtils.IPermissionsResult() {
                    @Override
                    public void passPermissions() {
                        Intent photoAlbumIntent = new Intent(Intent.ACTION_PICK);
                        photoAlbumIntent.setType("image/*");
                        startActivityForResult(photoAlbumIntent, REQUEST_ALBUM);
                    }

                    @Override
                    public void forbidPermissions() {
                        ToastUtils.showCenterToast("请打开存储权限");
                    }
                });
    }

    private void onCamera() {
        // Needs camera and storage permissions; on grant, startCamera may still return silently if
        // no camera exists.
        permissionsUtils.checkPermissions(NewPieceOneActivity.this, cameraPermissions,
                new PermissionsUtils.IPermissionsResult() {
                    @Override
                    public void passPermissions() {
                        //调用相机
                        startCamera();
                    }

                    @Override
                    public void forbidPermissions() {
                        ToastUtils.showCenterToast("请打开相机权限");
                    }
                });
    }

    @Override
    public void onAdSuccess(AdBean adBean) {
        // A null ad changes nothing, so the banner keeps its layout visibility and adBean keeps
        // its old value.
        if (adBean != null) {
            mLayoutAd.setVisibility(View.VISIBLE);
            this.adBean = adBean;
            Glide.with(this).load(this.adBean.getImgurl()).into(mIvAd);
        }
    }

    @Override
    public void onAdFail(String msg) {
    }

    @Override
    public void onShareAdSuccess(ShareAdBean bean) {
        // The dialog is built only when show equals 1; its share button passes the bean's link,
        // title and content to shareWeb.
        if (bean != null && bean.getShow() == 1) {
            ShareAdDialog.Builder builder = new ShareAdDialog.Builder(NewPieceOneActivity.this);
            builder.setOnShareClickListener(() -> {
                shareWeb(true, bean.getLink(), bean.getTitle(), bean.getContent());
            }).show();
        }
    }
}
