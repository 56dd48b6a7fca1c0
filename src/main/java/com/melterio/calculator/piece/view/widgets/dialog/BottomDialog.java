/*
 * Wraps a Dialog built once in the constructor from dialog_bottom. The constructor sizes its
 * window and wires the two ways of closing it. initDialog fills the title, the cancel text and the
 * list, and showDialog and dismissDialog open and close it. initDialog may be called again to
 * replace the list before the next showing.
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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.utils.DensityUtils;

/**
 * Bottom sheet listing a few choices and a cancel button, e.g. "拍照" / "从相册选择".
 */
public class BottomDialog {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, long id);
    }

    /**
     * Kept for the ArrayAdapter that initDialog creates later.
     */
    private Context mContext;
    private final Dialog mDialog;
    private TextView mTvTitle;
    private TextView mTvCancel;
    private ListView mListView;

    /**
     * The window is full width and as tall as the screen minus the status bar, as in ShareDialog.
     */
    public BottomDialog(Context context) {
        this.mContext = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_bottom, null);
        mTvTitle = contentView.findViewById(R.id.tv_title);
        mTvCancel = contentView.findViewById(R.id.tv_cancel);
        mListView = contentView.findViewById(R.id.listView);
        mDialog = new Dialog(context, R.style.ShareDialog);
        mDialog.setContentView(contentView);
        Window dialog_window = mDialog.getWindow();
        // Bottom-left gravity together with full screen width pins the sheet to the bottom edge.
        dialog_window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams dialog_lp = dialog_window.getAttributes();
        dialog_lp.width = DensityUtils.getScreenWidth(context);
        // For example, a 2340-pixel screen with an 80-pixel status bar gives a 2260-pixel window.
        dialog_lp.height = DensityUtils.getScreenHeight(context) -
                DensityUtils.getStatusBarHeight(context);
        dialog_window.setAttributes(dialog_lp);

        // A tap above the sheet closes it, like the cancel button.
        contentView.setOnClickListener(v -> mDialog.dismiss());
        // Cancel closes the sheet without calling the item listener.
        mTvCancel.setOnClickListener(v -> mDialog.dismiss());
    }

    /**
     * An empty title hides the title line; an empty cancelText keeps "取消". A choice does not close
     * the sheet; the listener calls dismissDialog.
     */
    public void initDialog(String title, String cancelText, String[] items, OnItemClickListener listener) {
        mTvTitle.setText(title);
        mTvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(cancelText)) mTvCancel.setText(cancelText);

        // Each call sets a new adapter, replacing the previous items; rows use the
        // item_bottom_dialog layout.
        mListView.setAdapter(new ArrayAdapter<>(mContext, R.layout.item_bottom_dialog, items));
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // position is the index into items, since the list has no header rows; with a null
            // listener a tap does nothing and the sheet stays open.
            if (listener != null) listener.onItemClick(view, position, id);
        });
    }

    public void showDialog() {
        mDialog.show();
    }

    public void dismissDialog() {
        mDialog.dismiss();
    }
}
