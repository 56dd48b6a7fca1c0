/*
 * Shows a full-screen dialog with a title, an optional description and confirm and cancel buttons.
 * Both buttons call the single OnClickListener's onConfirm with the dialog, passing true for
 * confirm and false for cancel. Neither handler dismisses the dialog, so that is left to the
 * listener. setSingleBtn hides the cancel button, setButton relabels either button, and
 * setCancelable controls back-key and outside-touch dismissal together.
 */
package com.melterio.calculator.piece.view.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.utils.DensityUtils;

/**
 * 通用弹窗
 */
public class CommonDialog {
    public interface OnClickListener{
        /**
         * flag is true for the confirm button and false for the cancel button.
         */
        void onConfirm(Dialog dialog,boolean flag);
    }

    public static final class Builder{
        private final Dialog dialog;
        private Context mContext;
        private TextView mTvTitle,mTvCancel,mTvDesc,mTvConfirm;

        private OnClickListener mListener;

        public Builder(Context context) {
            this.mContext = context;
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
            mTvTitle = view.findViewById(R.id.tv_title);
            mTvDesc = view.findViewById(R.id.tv_desc);
            mTvConfirm = view.findViewById(R.id.tv_confirm);
            mTvCancel = view.findViewById(R.id.tv_cancel);
            dialog = new Dialog(context, R.style.MyDialog);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = 0;
            params.y = 0;
            // Screen-sized window, as in the other dialog builders.
            params.width = DensityUtils.getScreenWidth(context);
            params.height = DensityUtils.getScreenHeight(context);
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);

            mTvConfirm.setOnClickListener(v -> {
                if (mListener != null){
                    mListener.onConfirm(dialog,true);
                }
            });
            // Cancel also goes through onConfirm, so a listener that ignores flag treats both
            // buttons the same.
            mTvCancel.setOnClickListener(v -> {
                if (mListener != null){
                    mListener.onConfirm(dialog,false);
                }
            });
        }

        public Builder setTitle(String title){
            this.mTvTitle.setText(title);
            return this;
        }

        public Builder setDesc(String value){
            this.mTvDesc.setText(value);
            // Setting a description forces its view visible.
            this.mTvDesc.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setSingleBtn(boolean flag){
            // true hides cancel with GONE, so it takes no space; false shows it again.
            mTvCancel.setVisibility(flag ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setButton(String leftText,String rightText){
            // A null or empty label keeps the existing text, so either button can be relabeled
            // alone.
            if (!TextUtils.isEmpty(leftText)) this.mTvCancel.setText(leftText);
            if (!TextUtils.isEmpty(rightText)) this.mTvConfirm.setText(rightText);
            return this;
        }

        public Builder setOnClickListener(OnClickListener listener){
            this.mListener = listener;
            return this;
        }

        public Builder setCancelable(boolean isCancel){
            // One flag drives both back-key cancel and outside-touch cancel.
            dialog.setCancelable(isCancel);
            dialog.setCanceledOnTouchOutside(isCancel);
            return this;
        }

        public Builder show(){
            dialog.show();
            return this;
        }

    }
}
