/*
 * Shows the seven-column piece table, whose column widths come from the titles and every row's
 * texts. The widths are applied to the header here, passed to PieceRecycleAdapter, and measured
 * again after each finished edit, removal or price clear. The show flags and the footer flag are
 * stored in fields so that setData builds the adapter with them. setShowCount and
 * setFooterVisibility also update an adapter that already exists.
 */
package com.melterio.calculator.piece.view.widgets.hrecyclerview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.adapter.PieceRecycleAdapter;
import com.melterio.calculator.piece.dto.PieceAddBean;
import com.melterio.calculator.piece.utils.NumberUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 手动录入/详情的件套表格：固定的序号列、可左右滑动的表头和行、底部的操作栏(footer)。
 * Column widths are pixel widths measured from the titles and the cell texts, in the order
 * 品名，件数，重量，单价，单价2，金额，占比.
 */
public class PieceRecyclerView extends BaseHRecyclerView<PieceRecycleAdapter> {

    private static final String[] TITLES = {"品名", "件数", "重量", "单价", "单价2", "金额", "占比"};

    /**
     * The caller's list, kept as the same object.
     */
    private List<PieceAddBean> mList;
    /**
     * Seven pixel widths in TITLES order; each refreshWeight call replaces this with a new list.
     */
    private List<Integer> mComWeights;

    private TextView[] mHeadTitles = new TextView[TITLES.length];

    /**
     * All false by default, so 件数, 单价2 and 占比 stay hidden until setShowCount; 金额 is shown whenever
     * 单价2 is hidden.
     */
    private boolean isShowCount, isShowPrice2, isShowRatio;
    /**
     * Read by setData, so a footer is added unless setFooterVisibility(false) was called before
     * it.
     */
    private boolean isShowFooter = true;
    private OnEditChange mOnEditChange;

    public PieceRecyclerView(Context context) {
        this(context, null);
    }

    public PieceRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieceRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        initTable(R.layout.layout_piece_table_header, TITLES, mHeadTitles);
        refreshWeight();
    }

    public interface OnEditChange {
        void onEditChange();
    }

    public void setOnEditChange(OnEditChange onEditChange) {
        mOnEditChange = onEditChange;
    }

    /**
     * The list is handed to the adapter as it is, so later changes through this view show in the
     * caller's list. Calling it again rebuilds the adapter over the list given.
     */
    public void setData(List<PieceAddBean> list, boolean isNewCreate) {
        clearRowFocus();
        mList = list;
        refreshWeight();
        // isNewCreate goes only to the adapter constructor; the flags are the ones last given to
        // setShowCount.
        mAdapter = new PieceRecycleAdapter(getContext(), list, mComWeights, isShowCount, isShowPrice2, isShowRatio, isNewCreate);
        if (isShowFooter) {
            // Every new adapter gets a freshly inflated footer view.
            mAdapter.setFooterView(createFooter());
        }
        mAdapter.setChangedListener(new PieceRecycleAdapter.ChangedListener() {
            @Override
            public void notifyChanged() {
                // 输入完成后按内容重新计算列宽
                clearRowFocus();
                refreshWeight();
                mAdapter.notifyViewChanged(mComWeights);
            }

            @Override
            public void onEditChange(boolean isStartRecreate) {
                // isStartRecreate is dropped here; the outer listener is called with no argument.
                if (mOnEditChange != null) {
                    mOnEditChange.onEditChange();
                }
            }
        });
        mAdapter.setFixX(mFixX);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 显示件数、单价2、占比列
     */
    public void setShowCount(boolean isShowCount, boolean isShowPrice2, boolean isShowRatio) {
        this.isShowCount = isShowCount;
        this.isShowPrice2 = isShowPrice2;
        this.isShowRatio = isShowRatio;
        // The header is updated at once, even when no setData has happened yet.
        refreshHeader();
        if (mAdapter != null) {
            // The adapter only stores the flags, so the rows are bound again here.
            mAdapter.setShowCount(isShowCount, isShowPrice2, isShowRatio);
            clearRowFocus();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 是否显示底部操作栏
     */
    public void setFooterVisibility(boolean visible) {
        isShowFooter = visible;
        // With no adapter yet, the flag only waits for setData.
        if (mAdapter == null) {
            return;
        }
        // The null checks stop a repeated true from adding a second footer and a repeated false
        // from clearing again.
        if (visible && mAdapter.getFooterView() == null) {
            mAdapter.setFooterView(createFooter());
        } else if (!visible && mAdapter.getFooterView() != null) {
            mAdapter.setFooterView(null);
        }
        clearRowFocus();
        mAdapter.notifyDataSetChanged();
    }

    public void addData(PieceAddBean bean) {
        clearRowFocus();
        // Needs setData first, because getData returns null before it. The new row's text is not
        // measured here, only at the next notifyChanged, remove, clearPrice or setData.
        getData().add(bean);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void remove(int position) {
        clearRowFocus();
        // position is a list index, and List.remove throws when it is out of range.
        getData().remove(position);
        refreshWeight();
        if (mAdapter != null) {
            mAdapter.notifyViewChanged(mComWeights);
        }
    }

    /**
     * 清除所有单价（单价、单价2和金额）
     */
    public void clearPrice() {
        clearRowFocus();
        // Nulls the price, price2 and line price of every row, then measures again, because
        // cleared cells no longer add to the column widths.
        for (PieceAddBean bean : getData()) {
            bean.setPrice(null);
            bean.setPrice2(null);
            bean.setLinePrice(null);
        }
        refreshWeight();
        if (mAdapter != null) {
            mAdapter.notifyViewChanged(mComWeights);
        }
    }

    public List<PieceAddBean> getData() {
        return mAdapter != null ? mAdapter.getData() : mList;
    }

    /**
     * The seven current column widths (px), in the order of TITLES.
     */
    public List<Integer> getComWeight() {
        // Returns the field itself, not a copy. The next refreshWeight assigns a new list, so a
        // reference held by a caller keeps the old widths.
        return mComWeights;
    }

    private View createFooter() {
        // mRecyclerView is passed only so the layout parameters are resolved; with attachToRoot
        // false, the view is not added to it here.
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_piece_footer, mRecyclerView, false);
    }

    /**
     * 按表头和各行内容计算列宽
     */
    private void refreshWeight() {
        List<List<String>> rows = new ArrayList<>();
        rows.add(Arrays.asList(TITLES));
        if (getData() != null) {
            for (PieceAddBean bean : getData()) {
                // The ratio is measured with its "%" sign, so "12.5" counts as "12.5%"; an empty
                // or null ratio gives a null cell.
                rows.add(Arrays.asList(bean.getProduct(), bean.getCount(), bean.getWeight(), bean.getPrice(),
                        bean.getPrice2(), bean.getLinePrice(),
                        TextUtils.isEmpty(bean.getWeight_ratio()) ? null : bean.getWeight_ratio() + "%"));
            }
        }
        mComWeights = NumberUtil.getTextWidth(rows, getResources().getDimension(R.dimen.sp_14));
        refreshHeader();
    }

    /**
     * Header columns follow the same widths and visibility rules as PieceRecycleAdapter's rows.
     */
    private void refreshHeader() {
        // The 品名 header is capped at getMaxTextWidth8: a measured 300 with a cap of 200 gives 200.
        // The other columns keep their measured widths.
        setViewWeight(mHeadTitles[0], Math.min(mComWeights.get(0), NumberUtil.getMaxTextWidth8()));
        for (int i = 1; i < TITLES.length; i++) {
            setViewWeight(mHeadTitles[i], mComWeights.get(i));
        }
        // Indexes: 1 is 件数, 4 is 单价2, 5 is 金额 and 6 is 占比. 单价2 and 金额 take turns, so exactly one
        // of the two is visible.
        mHeadTitles[1].setVisibility(isShowCount ? View.VISIBLE : View.GONE);
        mHeadTitles[4].setVisibility(isShowPrice2 ? View.VISIBLE : View.GONE);
        mHeadTitles[5].setVisibility(isShowPrice2 ? View.GONE : View.VISIBLE);
        mHeadTitles[6].setVisibility(isShowRatio ? View.VISIBLE : View.GONE);
        fixMoveOffset();
    }
}
