/*
 * Base adapter for rows whose inner layouts scroll sideways together. Each normal row starts at
 * the current horizontal offset and registers its movable views in a list that a scrolling
 * container reads. An optional footer view is added as the last item, and subclasses bind rows and
 * the footer through bindData.
 */
package com.melterio.calculator.piece.view.widgets.hrecyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melterio.calculator.piece.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseHAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    protected List<T> mDataList;

    /**
     * Grows by one or two views for every normal holder created and is never cleared here, so it
     * also holds rows that have been recycled.
     */
    private ArrayList<View> mMoveViewList = new ArrayList<>();

    private LayoutInflater mLayoutInflater;

    private int mLayoutId;

    /**
     * Horizontal offset in pixels that newly created rows start at, set through setFixX.
     */
    private int mFixX;

    private View mFooterView;

    public final static int TYPE_FOOTER = 1;
    public final static int TYPE_NORMAL = 2;

    public BaseHAdapter(Context context, List<T> datas, int layoutId) {

        this.mLayoutInflater = LayoutInflater.from(context);
        this.mDataList = datas;
        this.mLayoutId = layoutId;
    }

    /**
     * When a footer is set it is always the last position: with 5 data items, position 5 is
     * TYPE_FOOTER and positions 0–4 are TYPE_NORMAL.
     */
    @Override
    public int getItemViewType(int position) {

        if (mFooterView == null) {
            return TYPE_NORMAL;
        }

        if (position == getItemCount() - 1) {

            return TYPE_FOOTER;
        }

        return TYPE_NORMAL;

    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new CommonViewHolder(mFooterView);
        }

        // Scrolling the move layouts to mFixX here lines up a row created after a drag with the
        // rows already shown. If the lookup throws, the error is printed and the holder is
        // returned unregistered.
        View itemView = mLayoutInflater.inflate(mLayoutId, parent, false);

        CommonViewHolder holder = new CommonViewHolder(itemView);
        try {
            View moveView = holder.getView(R.id.id_move_layout);
            moveView.scrollTo(mFixX, 0);
            mMoveViewList.add(moveView);

            View moveView2 = holder.getView(R.id.id_move_layout_2);
            if (moveView2 != null) {
                moveView2.scrollTo(mFixX, 0);
                mMoveViewList.add(moveView2);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return holder;
    }

    protected void setNewData(List<T> datas) {
        this.mDataList = datas;

        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mDataList;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        // Positions past the data are not bound. The footer is bound with a null entity, so
        // bindData must accept null.
        if (getItemViewType(position) == TYPE_NORMAL && mDataList.size() > position) {

            bindData(holder, mDataList.get(position), position);
        } else if (getItemViewType(position) == TYPE_FOOTER) {
            bindData(holder, null, position);
        }
    }

    public abstract void bindData(CommonViewHolder holder, T entity, int position);

    @Override
    public int getItemCount() {

        // Data size plus one for the footer; null data counts as zero items.
        if (mFooterView == null) {
            return mDataList == null ? 0 : mDataList.size();
        } else if (mDataList != null) {
            return mDataList.size() + 1;
        } else {
            return 1;
        }
    }

    public ArrayList<View> getMoveViewList() {
        return mMoveViewList;
    }

    public void setFixX(int fixX) {
        this.mFixX = fixX;
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        // Reports the insertion at the new last index, for example 5 when there are five data
        // items.
        notifyItemInserted(getItemCount() - 1);
    }
}
