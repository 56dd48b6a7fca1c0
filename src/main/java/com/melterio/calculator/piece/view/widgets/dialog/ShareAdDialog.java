/*
 * Shows a centred dialog with a share button and a close icon. Share calls the listener and then
 * dismisses, but only when a listener has been set. The close icon always dismisses, and a touch
 * outside the window may cancel the dialog.
 */
package com.melterio.calculator.piece.view.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.utils.DensityUtils;

public class ShareAdDialog {

    public static final class Builder {
        private Context mContext;
        private final Dialog dialog;
        private OnShareClickListener mListener;

        private TextView mTvShare;
        private ImageView mIvClose;

        /**
         * The window is centred at offset 0,0 and sized to the full screen width and height.
         */
        public Builder(Context context) {
            this.mContext = context;
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_share_ad, null);
            mTvShare = layout.findViewById(R.id.tv_fx);
            mIvClose = layout.findViewById(R.id.iv_cancel);
            dialog = new Dialog(context, R.style.MyDialog);
            dialog.setContentView(layout);
            Window dialog_window = dialog.getWindow();
            dialog_window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams dialog_lp = dialog_window.getAttributes();
            dialog_lp.x = 0; // 新位置X坐标
            dialog_lp.y = 0; // 新位置Y坐标
            dialog_lp.width = DensityUtils.getScreenWidth(context); // 宽度
            dialog_lp.height = DensityUtils.getScreenHeight(context); // 高度
            dialog_lp.gravity = Gravity.CENTER;
            dialog_window.setAttributes(dialog_lp);

            mIvClose.setOnClickListener(v -> dialog.dismiss());

            // With no listener the share tap does nothing, and the dialog does not even dismiss.
            // With a listener, onShareClick runs before the dialog closes.
            mTvShare.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onShareClick();
                    dialog.dismiss();
                }
            });
            // Lets a touch outside the dialog's window cancel it, in addition to the close icon.
            dialog.setCanceledOnTouchOutside(true);
        }

        /**
         * Needs to be set before the share button is tapped, or that tap has no effect.
         */
        public Builder setOnShareClickListener(OnShareClickListener l) {
            this.mListener = l;
            return this;
        }

        public Builder show() {
            dialog.show();
            return this;
        }

    }

    public interface OnShareClickListener {
        void onShareClick();
    }

}
