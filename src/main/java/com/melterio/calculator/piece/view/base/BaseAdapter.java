/*
 * Thin base for the app's RecyclerView adapters: subclasses supply an item layout and a data list,
 * and getContext returns the context passed in.
 */
package com.melterio.calculator.piece.view.base;

import android.content.Context;

import androidx.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * BaseQuickAdapter with the context given at construction, so mContext is valid before the adapter
 * is attached to a RecyclerView. Click listeners belong to the subclasses.
 */
public abstract class BaseAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public BaseAdapter(Context context, @LayoutRes int layoutId, List<T> data) {
        super(layoutId, data);
        // Assigned after the parent constructor returns, so the context is not yet set while that
        // constructor runs.
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
