/*
 * Shows a full-screen dialog with a title, an optional description, an optional confirm button and
 * a RecyclerView list of BaseChooseBean rows. A click reaching the root layout dismisses the
 * dialog. Row taps, row delete taps and confirm taps are forwarded, with the dialog and the row
 * position, to a single OnClickListener. That listener is read at click time, so it may be set
 * after construction. The adapter is built over an empty list in the constructor, and setData
 * later replaces its contents.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.adapter.CommonChooseAdapter;
import com.melterio.calculator.piece.dto.BaseChooseBean;
import com.melterio.calculator.piece.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonChooseDialog {
    public interface OnClickListener{
        /**
         * Receives the position reported by the adapter for a delete tap; the dialog stays open
         * unless the callee dismisses it.
         */
        void onItemDelClick(Dialog dialog, int position);
        void onItemClick(Dialog dialog, int position);
        void onConfirm(Dialog dialog);

    }

    public static final class Builder{
        private final Dialog dialog;
        private Context mContext;
        private TextView mTvTitle,mTvDesc,mTvConfirm;
        private RecyclerView mRecyclerView;

        private OnClickListener mListener;

        private CommonChooseAdapter mAdapter;
        private List<BaseChooseBean> mList = new ArrayList<>();

        public Builder(Context context) {
            this.mContext = context;
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose, null);
            mTvTitle = view.findViewById(R.id.tv_title);
            mTvDesc = view.findViewById(R.id.tv_desc);
            mTvConfirm = view.findViewById(R.id.tv_confirm);
            mRecyclerView = view.findViewById(R.id.recyclerView);
            dialog = new Dialog(context, R.style.MyDialog);
            dialog.setContentView(view);
            // Only clicks that reach ll_root dismiss the dialog; child views with their own click
            // listeners, such as the confirm button, consume their clicks first.
            view.findViewById(R.id.ll_root).setOnClickListener(v -> {
                if (dialog != null){
                    dialog.dismiss();
                }
            });
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = 0;
            params.y = 0;
            // Full-screen window size, matching the other dialog builders.
            params.width = DensityUtils.getScreenWidth(context);
            params.height = DensityUtils.getScreenHeight(context);
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);

            mTvConfirm.setOnClickListener(v -> {
                if (mListener != null){
                    mListener.onConfirm(dialog);
                }
            });

            // 初始化适配器
            mAdapter = new CommonChooseAdapter(mContext,mList);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setAdapter(mAdapter);
            // Adapter callbacks carry only a position; this wrapper adds the dialog before passing
            // them to mListener.
            mAdapter.setOnClickListener(new CommonChooseAdapter.ItemClick() {
                @Override
                public void onItemClick(int position) {
                    if (mListener != null){
                        mListener.onItemClick(dialog,position);
                    }
                }

                @Override
                public void onItemDel(int position) {
                    if (mListener != null){
                        mListener.onItemDelClick(dialog,position);
                    }
                }
            });
        }

        public Builder setTitle(String title){
            this.mTvTitle.setText(title);
            return this;
        }

        public Builder setButton(String title){
            this.mTvConfirm.setText(title);
            // Giving the button a label also forces it visible.
            mTvConfirm.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setDesc(String value){
            this.mTvDesc.setText(value);
            // Setting a description likewise forces its view visible.
            mTvDesc.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setData(List<BaseChooseBean> mList){
            // Keeps the caller's list reference and hands it to the adapter through setNewData.
            this.mList = mList;
            mAdapter.setNewData(mList);
            return this;
        }

        /**
         * Despite its name, this listener receives row clicks, delete clicks and confirm clicks.
         */
        public Builder setOnConfirmClickListener(OnClickListener listener){
            this.mListener = listener;
            return this;
        }

        public Builder show(){
            dialog.show();
            return this;
        }

        /**
         * Returns the builder without showing the dialog.
         */
        public Builder get(){
            return this;
        }

    }
}
