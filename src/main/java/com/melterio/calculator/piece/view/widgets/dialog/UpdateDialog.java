/*
 * Shows a centered update prompt from an UpdateBean. The Builder constructor inflates the layout
 * and sizes the window, setUpdateBean fills in the texts and click handlers, and show displays the
 * dialog. setUpdateBean must run before show, because the confirm button gets its handler only
 * there.
 */
package com.melterio.calculator.piece.view.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.dto.UpdateBean;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.utils.DownloadAppUtils;
import com.melterio.calculator.piece.utils.DensityUtils;
import com.melterio.calculator.piece.utils.Utils;

/**
 * pop dialog
 */

public class UpdateDialog {

    public static final class Builder {

        private Context mContext;
        private UpdateBean mUpdateBean;
        private TextView mTvContent;
        private TextView mTvTitle;
        private TextView mTvConfirm;
        private TextView mTvCancel;
        private final Dialog dialog;

        public Builder(Context context) {
            mContext = context;

            View v = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
            mTvContent = v.findViewById(R.id.tv_content);
            mTvTitle = v.findViewById(R.id.tv_title);
            mTvConfirm = v.findViewById(R.id.tv_confirm);
            mTvCancel = v.findViewById(R.id.tv_cancel);


            dialog = new Dialog(context, R.style.MyDialog);
            dialog.setContentView(v);

            Window window = dialog.getWindow();

            window.setGravity(Gravity.CENTER);

            // 获得window窗口的属性
            WindowManager.LayoutParams lp = window.getAttributes();
            // 设置窗口宽度为充满全屏
            lp.x = 0;
            lp.y = 0;
            // The window is given the full screen width and height, so it covers the screen and
            // the content sits centered in it.
            lp.width = DensityUtils.getScreenWidth(context);
            lp.height = DensityUtils.getScreenHeight(context);

            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }


        /**
         * Rebuilds the texts and listeners at once and returns the builder, so calls chain as new
         * Builder(ctx).setUpdateBean(bean).show().
         */
        public Builder setUpdateBean(UpdateBean updateBean) {
            mUpdateBean = updateBean;

            initData();

            return this;
        }

        /**
         * Compares the installed version code with the bean's android_version. At 12 against 12
         * the app counts as current and confirm only closes. At 12 against 13 the update texts
         * appear, cancel becomes visible, and confirm starts the download.
         */
        private void initData() {

            // 当前应用的版本号
            if (Utils.getVersionCode(mContext) >= mUpdateBean.getAndroid_version()) {

                mTvTitle.setText("当前版本为最新版本！");
                mTvConfirm.setOnClickListener(v -> dialog.dismiss());
            } else {

                mTvTitle.setText("发现新版本，为了您更好的使用软件请下载更新！");
                mTvContent.setText("(如果安装失败请到应用市场手动更新)");
                mTvCancel.setVisibility(View.VISIBLE);

                mTvCancel.setOnClickListener(v -> dialog.dismiss());

                mTvConfirm.setOnClickListener(v -> {

                    // The URL is the network host followed by the bean's relative path, and the
                    // file is saved as "demo.apk". The dialog closes right away without waiting
                    // for the download.
                    DownloadAppUtils.downloadForAutoInstall(mContext, NetworkMaster.getInstance().getHostUrl() + mUpdateBean.getAndroid_download_url(), "demo.apk", mUpdateBean.getName());
                    dialog.dismiss();
                });

            }
        }


        public Builder show() {
            dialog.show();
            return this;
        }
    }
}
