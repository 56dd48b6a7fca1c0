/*
 * Shows a full-height bottom sheet with two share targets and a cancel button. Each target calls
 * its matching ItemClickListener method when a listener is set, then dismisses the sheet either
 * way. Cancel only dismisses.
 */
package com.melterio.calculator.piece.view.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.utils.DensityUtils;

public class ShareDialog {

    public static final class Builder {
        private Context mContext;
        private final Dialog mDialog;
        private final View contentView;
        private ItemClickListener mListener;

        /**
         * initView runs before mDialog is assigned. Its click handlers read mDialog only when
         * tapped, which is after construction. The sheet is anchored bottom-left at full width and
         * screen height minus the status bar.
         */
        public Builder(Context context) {
            this.mContext = context;
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
            initView(contentView);
            mDialog = new Dialog(context, R.style.ShareDialog);
            mDialog.setContentView(contentView);
            Window dialog_window = mDialog.getWindow();
            dialog_window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            WindowManager.LayoutParams dialog_lp = dialog_window.getAttributes();
            dialog_lp.width = DensityUtils.getScreenWidth(context);
            dialog_lp.height = DensityUtils.getScreenHeight(context) -
                    DensityUtils.getStatusBarHeight(context);
            dialog_window.setAttributes(dialog_lp);
        }

        public ShareDialog.Builder setCallBack(ItemClickListener listener) {
            this.mListener = listener;
            return this;
        }

        public ShareDialog.Builder show() {
            if (mDialog != null) mDialog.show();
            return this;
        }

        private void initView(View contentView) {
            View tv_cancel = contentView.findViewById(R.id.tvCancel);
            tv_cancel.setOnClickListener(v -> mDialog.dismiss());

            // Dismisses even without a listener, unlike the share button in ShareAdDialog. The
            // callback runs first, while the sheet is still showing.
            contentView.findViewById(R.id.ll_share_friend).setOnClickListener(v -> {
                if (mListener != null) mListener.onFriendClick();
                if (mDialog != null) mDialog.dismiss();
            });

            contentView.findViewById(R.id.ll_share_zone).setOnClickListener(v -> {
                if (mListener != null) mListener.onZoneClick();
                if (mDialog != null) mDialog.dismiss();
            });
        }

        /**
         * One method for each share target. Each runs just before the sheet closes.
         */
        public interface ItemClickListener {
            void onFriendClick();

            void onZoneClick();
        }

    }

}
