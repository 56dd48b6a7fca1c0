/*
 * Builds and shows a full-width dialog anchored to the bottom left of the window, with a price and
 * two selectable rows; the confirm button reports the chosen row's number to a listener. The
 * Builder constructor inflates the layout, wires the click handlers, then creates the Dialog and
 * sizes its window, so setCallBack and setData can follow in any order before show. The selection
 * lives in mPayItem: the row clicks set it to 0 or 1 and the confirm handler reads it.
 */
package com.melterio.calculator.piece.view.widgets;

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

public class BottomPayDialog {

    public static final class Builder {
        private Context mContext;
        private TextView mTvPayPrice;
        private ImageView mIvWx;
        private ImageView mIvAli;
        private final Dialog mDialog;
        private final View contentView;

        private ItemClickListener mListener;

        /**
         * Number passed to onPayClick; the ll_ali row sets 0 and the ll_wx row sets 1, so if
         * neither row is tapped the confirm button reports 1.
         */
        private int mPayItem = 1;

        public Builder(Context context) {
            this.mContext = context;

            // 加载Dialog布局文件
            contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_pay,
                    null);
            // 初始化视图
            initView(contentView);

            mDialog = new Dialog(mContext, R.style.ShareDialog);
            // 将布局设置给Dialog
            mDialog.setContentView(contentView);
            // 获取Dialog所在的窗体
            Window dialogWindow = mDialog.getWindow();
            // 设置Dialog从窗体底部弹出
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            // 获得窗体的属性
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // 窗体的宽度
            lp.width = DensityUtils.getScreenWidth(mContext);
            // The height is the screen height minus the status bar height, so screen and status
            // bar heights of 2400 and 80 give a window of 2320.
            lp.height = DensityUtils.getScreenHeight(mContext) - DensityUtils.getStatusBarHeight(mContext);
            // 将属性设置给窗体
            dialogWindow.setAttributes(lp);
        }

        public Builder setCallBack(ItemClickListener listener) {
            mListener = listener;
            return this;
        }

        public Builder setData(String payAmount) {
            mTvPayPrice.setText(payAmount);
            return this;
        }

        public Builder show() {
            if (mDialog != null) {
                mDialog.show();
            }
            return this;
        }

        public interface ItemClickListener {
            void onPayClick(int payItem);
        }

        private void initView(View view) {
            mTvPayPrice = view.findViewById(R.id.tv_price_pay);
            mIvAli = view.findViewById(R.id.iv_ali);
            mIvWx = view.findViewById(R.id.iv_wx);
            // Confirm reports the current selection before dismissing, so the listener runs while
            // the dialog is still showing; with no listener set it only dismisses.
            view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onPayClick(mPayItem);
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            });
            view.findViewById(R.id.ll_ali).setOnClickListener(v -> {
                mPayItem = 0;
                mIvAli.setImageResource(R.mipmap.ic_checked);
                mIvWx.setImageResource(R.mipmap.ic_uncheck);
            });
            view.findViewById(R.id.ll_wx).setOnClickListener(v -> {
                mPayItem = 1;
                mIvAli.setImageResource(R.mipmap.ic_uncheck);
                mIvWx.setImageResource(R.mipmap.ic_checked);
            });

        }

    }
}
