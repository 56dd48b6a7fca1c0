/*
 * Shows one image, given by a URL in the launching intent, in a zoomable PhotoView. start() builds
 * that intent. initData loads the image with Glide, and the back button finishes the screen.
 */
package com.melterio.calculator.piece.view.activity;

import android.app.Activity;
import android.content.Intent;

import butterknife.BindView;
import butterknife.OnClick;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.view.base.BaseActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;

/**
 * 图片缩放浏览
 */
public class PhotoViewActivity extends BaseActivity {

    @BindView(R.id.photoview)
    PhotoView mPhotoView;

    /**
     * The "url" key must match the key initData reads.
     */
    public static void start(Activity context, String url) {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        String url = getIntent().getStringExtra("url");
        // The image loads at its original size, not scaled down to the view, and in ARGB_8888, so
        // detail holds up when the user zooms in.
        Glide.with(this)
                .load(url)
                .override(Target.SIZE_ORIGINAL)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .into(mPhotoView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photoview;
    }

    @Override
    protected void initPresenter() {

    }


    @OnClick(R.id.iv_back)
    void onBack() {
        finish();
    }
}
