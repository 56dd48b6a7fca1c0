/*
 * Shows a full-screen dialog with three buttons. Cancel closes it, while cover and append pass the
 * dialog and a mode number to the listener and leave the dialog open. The Builder wires all three
 * buttons in its constructor, and setOnSaveClickListener and show chain afterwards. The listener
 * is read at tap time, so it may be set after show.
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
 * Asked before a combination is applied to rows that already hold data: replace the rows (0) or
 * append to them (1).
 */
public class QuickChooseName2Dialog {

    public static final class Builder {
        private Context mContext;
        private final Dialog dialog;
        private OnSaveClickListener mListener;

        private TextView mTvCover;
        private TextView mTvAppend;
        private TextView mTvCancel;

        public Builder(Context context) {
            this.mContext = context;
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_quick_choose_2, null);
            mTvCover = layout.findViewById(R.id.tv_cover);
            mTvAppend = layout.findViewById(R.id.tv_append);
            mTvCancel = layout.findViewById(R.id.tv_cancel);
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

            // Cancel dismisses without calling the listener, so the caller hears nothing when the
            // user backs out.
            mTvCancel.setOnClickListener(v -> dialog.dismiss());

            // Neither choice closes the dialog; the listener dismisses it.
            mTvCover.setOnClickListener(v -> {
                // The buttons fix the mode numbers: cover sends 0 and append sends 1. With no
                // listener set, neither button does anything.
                if (mListener != null) mListener.onSaveClick(dialog, 0);
            });
            mTvAppend.setOnClickListener(v -> {
                if (mListener != null) mListener.onSaveClick(dialog, 1);
            });
        }

        public Builder setOnSaveClickListener(OnSaveClickListener l) {
            this.mListener = l;
            return this;
        }

        public Builder show() {
            dialog.show();
            return this;
        }

    }

    /**
     * Implementations receive the still-open dialog and must dismiss it themselves once they have
     * handled the mode.
     */
    public interface OnSaveClickListener {
        /**
         * @param mode 0 覆盖：replace all rows; 1 追加：drop blank rows and append
         */
        void onSaveClick(Dialog dialog, int mode);
    }

}
