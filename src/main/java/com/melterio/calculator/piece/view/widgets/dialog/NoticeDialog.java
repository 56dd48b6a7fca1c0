/*
 * Shows a full-screen dialog with one line of text and a confirm button. The Builder inflates the
 * layout, creates the dialog and wires the button in its constructor. setDesc and
 * setOnClickListener fill it in, and show displays it; each returns the builder so the calls
 * chain. The listener is read when the button is tapped, so it may be set before or after show.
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
import com.melterio.calculator.piece.utils.DensityUtils;

/**
 * 提示弹窗：一段文字和一个确定按钮
 */
public class NoticeDialog {
    public interface OnClickListener {
        void onClick(Dialog dialog, int which);
    }

    public static final class Builder {
        private final Dialog dialog;
        private Context mContext;
        private TextView mTvDesc, mTvConfirm;

        private OnClickListener mListener;

        public Builder(Context context) {
            this.mContext = context;
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_notice, null);
            mTvDesc = view.findViewById(R.id.tv_desc);
            mTvConfirm = view.findViewById(R.id.tv_confirm);
            dialog = new Dialog(context, R.style.MyDialog);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = 0;
            params.y = 0;
            // The window spans the whole screen as measured when the builder is created, which
            // leaves the layout to place the visible card.
            params.width = DensityUtils.getScreenWidth(context);
            params.height = DensityUtils.getScreenHeight(context);
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);

            // As in CommonDialog, the button does not dismiss the dialog; the listener closes it.
            // which is always 0, the only button.
            mTvConfirm.setOnClickListener(v -> {
                // With no listener set, a tap does nothing and the dialog stays open.
                if (mListener != null) {
                    mListener.onClick(dialog, 0);
                }
            });
        }

        public Builder setDesc(String value) {
            this.mTvDesc.setText(value);
            return this;
        }

        public Builder setOnClickListener(OnClickListener listener) {
            this.mListener = listener;
            return this;
        }

        public Builder show() {
            dialog.show();
            return this;
        }
    }
}
