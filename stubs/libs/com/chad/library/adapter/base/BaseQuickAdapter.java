/*
 * Stands in for BaseRecyclerViewAdapterHelper 2.x's com.chad.library.adapter.base.BaseQuickAdapter
 * (that library version is not served by any registry here). Own code written from this app's
 * callers; it holds only the members this app calls.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One row layout per adapter, rows filled by {@link #convert}. When an empty view is set and the
 * data is empty, the list shows that view as its only item.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    // View type of the single item that shows the empty view (not -1, RecyclerView's invalid type).
    private static final int EMPTY_VIEW = 0x7FFF0001;

    protected Context mContext;

    private final int mLayoutResId;
    private List<T> mData;
    private RecyclerView mRecyclerView;
    private View mEmptyView;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mLayoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    /**
     * The list itself, not a copy: changes made through it show after a notify call.
     */
    public List<T> getData() {
        return mData;
    }

    /**
     * A position outside the data throws here, unlike BaseRecyclerViewAdapterHelper 2.x, whose
     * getItem gives null for it.
     */
    public T getItem(int position) {
        return mData.get(position);
    }

    /**
     * Takes the given list as the adapter's data (the same reference) and redraws.
     */
    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        int oldSize = mData.size();
        mData.addAll(newData);
        if (oldSize == 0 && mEmptyView != null) {
            // The empty view item goes away, so the whole list is redrawn.
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(oldSize, newData.size());
        }
    }

    public void remove(int position) {
        mData.remove(position);
        if (isEmptyViewShown()) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position);
            // The rows after it move up one, so their positions are bound again.
            notifyItemRangeChanged(position, mData.size() - position);
        }
    }

    /**
     * Sets this adapter on the RecyclerView and keeps it for getViewByPosition and
     * setEmptyView(int).
     */
    public void bindToRecyclerView(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    /**
     * The view with viewId in the row now laid out at position, or null when that row has no view
     * (off screen) or no RecyclerView is bound.
     */
    public View getViewByPosition(int position, int viewId) {
        if (mRecyclerView == null) {
            return null;
        }
        BaseViewHolder holder = (BaseViewHolder) mRecyclerView.findViewHolderForLayoutPosition(position);
        if (holder == null) {
            return null;
        }
        return holder.getView(viewId);
    }

    public void setEmptyView(View emptyView) {
        this.mEmptyView = emptyView;
        if (mData.isEmpty()) {
            notifyDataSetChanged();
        }
    }

    /**
     * Inflates the layout against the bound RecyclerView, so bindToRecyclerView must come first.
     */
    public void setEmptyView(int layoutResId) {
        View view = LayoutInflater.from(mRecyclerView.getContext()).inflate(layoutResId, mRecyclerView, false);
        setEmptyView(view);
    }

    private boolean isEmptyViewShown() {
        return mEmptyView != null && mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        return isEmptyViewShown() ? 1 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isEmptyViewShown() ? EMPTY_VIEW : super.getItemViewType(position);
    }

    // Every adapter of this app uses BaseViewHolder itself as K.
    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view;
        if (viewType == EMPTY_VIEW) {
            // A frame filling the list; the current empty view is put in it at bind time.
            view = new FrameLayout(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
        }
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == EMPTY_VIEW) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            if (mEmptyView.getParent() != frame) {
                if (mEmptyView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mEmptyView.getParent()).removeView(mEmptyView);
                }
                frame.removeAllViews();
                frame.addView(mEmptyView);
            }
            return;
        }
        convert(holder, mData.get(position));
    }
}
