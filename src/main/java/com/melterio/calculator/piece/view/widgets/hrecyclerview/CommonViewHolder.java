/*
 * Wraps a RecyclerView item view and caches its child views by id, so repeated lookups skip
 * findViewById. The two setText helpers fetch through that cache and return the holder for
 * chaining.
 */
package com.melterio.calculator.piece.view.widgets.hrecyclerview;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用ViewHolder，按id缓存item里的控件
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {

    /**
     * Only views that were found are stored, so an id missing from the item is searched for again
     * on every call.
     */
    private SparseArray<View> mViews = new SparseArray<>();

    public CommonViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Returns null when the item has no view with this id (BaseHAdapter checks id_move_layout_2
     * that way).
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view != null) {
                mViews.put(viewId, view);
            }
        }
        // The cast is unchecked, so asking for the wrong view type fails where the caller uses the
        // result.
        return (T) view;
    }

    public CommonViewHolder setText(int viewId, CharSequence text) {
        // The id must exist in this item; a missing view makes this call throw.
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /**
     * 设置列宽(px)、文字和颜色，并显示该列
     */
    public CommonViewHolder setText(int viewId, int width, String text, int color) {
        TextView tv = getView(viewId);
        ViewGroup.LayoutParams params = tv.getLayoutParams();
        params.width = width;
        tv.setLayoutParams(params);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setVisibility(View.VISIBLE);
        return this;
    }
}
