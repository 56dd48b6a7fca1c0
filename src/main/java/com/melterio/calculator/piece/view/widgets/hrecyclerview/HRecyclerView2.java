/*
 * Shows recognized piece rows in a table whose leading column is either a delete button or a row
 * number, with sideways-scrolling columns and a footer. setData hands the caller's list to a
 * PieceAutoAddAdapter2. Every later change clears row focus first and then updates the list or the
 * flags: mode switches, ratio calculation, price clearing, adds and removes. Most then recompute
 * column widths from the titles and every row's text through refreshWeight and pass them to the
 * adapter. refreshHeader keeps the header's widths and visibility in step with the rows and clamps
 * the scroll offset.
 */
package com.melterio.calculator.piece.view.widgets.hrecyclerview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.adapter.PieceAutoAddAdapter2;
import com.melterio.calculator.piece.dto.PieceAddBean;
import com.melterio.calculator.piece.utils.NumberUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 识别后的件套表格（删除多余行 / 填写单价）：固定的序号或删除列、可左右滑动的表头和行、
 * 底部的操作栏(footer)。Column widths are pixel widths, in the order
 * 品名，件数，重量，单价，单价2，金额，占比.
 */
public class HRecyclerView2 extends BaseHRecyclerView<PieceAutoAddAdapter2> {

    /**
     * Column order shared by the header views, the width list and the row values built in
     * refreshWeight; index 0 is 品名 and index 6 is 占比.
     */
    private static final String[] TITLES = {"品名", "件数", "重量", "单价", "单价2", "金额", "占比"};

    /**
     * The caller's list, kept as the same object.
     */
    private List<PieceAddBean> mList;
    /**
     * Pixel widths by column, replaced on every refreshWeight and passed to the adapter with each
     * notifyViewChanged.
     */
    private List<Integer> mComWeights;

    private TextView mHeadRank;
    private TextView[] mHeadTitles = new TextView[TITLES.length];

    private boolean isDeleteMode = true; //删除模式还是单价模式
    private boolean isShowCount;  //是否展示数量字段
    private boolean isShowPrice2;  //是否展示单价2字段
    private boolean isShowRatio;  //是否展示比重字段
    private OnEditChange mOnEditChange;

    public HRecyclerView2(Context context) {
        this(context, null);
    }

    public HRecyclerView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HRecyclerView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mHeadRank = initTable(R.layout.layout_piece_table_header, TITLES, mHeadTitles).findViewById(R.id.tv_rank);
        // This runs before any data exists, so the first widths come from the titles alone.
        refreshWeight();
    }

    public interface OnEditChange {
        void onEditChange();
    }

    public void setOnEditChange(OnEditChange onEditChange) {
        mOnEditChange = onEditChange;
    }

    /**
     * The list is handed to the adapter as it is, so the caller's list sees every change. Calling
     * it again rebuilds the adapter over the list given.
     */
    public void setData(List<PieceAddBean> list) {
        clearRowFocus();
        mList = list;
        refreshWeight();
        // The adapter receives the current flags, so settings made before setData apply to the new
        // rows.
        mAdapter = new PieceAutoAddAdapter2(getContext(), list, mComWeights, isShowCount, isShowPrice2, isShowRatio, isDeleteMode);
        mAdapter.setFooterView(LayoutInflater.from(getContext()).inflate(R.layout.layout_piece_footer, mRecyclerView, false));
        mAdapter.setChangedListener(new PieceAutoAddAdapter2.ChangedListener() {
            @Override
            public void notifyChanged() {
                // 删除一行、修改内容或单价输入完成后，按内容重新计算列宽并刷新
                clearRowFocus();
                refreshWeight();
                mAdapter.notifyViewChanged(mComWeights);
            }

            @Override
            public void onEditChange() {
                if (mOnEditChange != null) {
                    mOnEditChange.onEditChange();
                }
            }

            @Override
            public void onEditTextSelect() {

            }
        });
        // The new adapter starts at the committed scroll offset, so its rows line up with the
        // header.
        mAdapter.setFixX(mFixX);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void setDeleteMode(boolean deleteMode) {
        clearRowFocus();
        isDeleteMode = deleteMode;
        // 与适配器相同：进入删除模式时隐藏占比
        if (isDeleteMode) {
            isShowRatio = false;
        }
        refreshHeader();
        if (mAdapter != null) {
            mAdapter.setDeleteMode(deleteMode);
        }
    }

    public void setShowCount(boolean showCount) {
        clearRowFocus();
        isShowCount = showCount;
        refreshHeader();
        if (mAdapter != null) {
            mAdapter.setShowCount(showCount);
        }
    }

    public void setShowPrice2(boolean showPrice2) {
        clearRowFocus();
        isShowPrice2 = showPrice2;
        refreshHeader();
        if (mAdapter != null) {
            mAdapter.setShowPrice2(showPrice2);
        }
    }

    public void setShowRatio(boolean showRatio) {
        clearRowFocus();
        isShowRatio = showRatio;
        refreshHeader();
        if (mAdapter != null) {
            mAdapter.setShowRatio(showRatio);
        }
    }

    /**
     * 按当前的显示状态重画表头和底部栏的勾选图标
     */
    public void resetDrawable() {
        clearRowFocus();
        refreshHeader();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 计算重量占比: weight × 100 / Σweight, 1 decimal, half-up. A row with no weight, or a total of
     * 0, gets no ratio.
     */
    public void calWeightRatio() {
        clearRowFocus();
        List<PieceAddBean> data = getData();
        if (data == null) {
            return;
        }
        try {
            // Example: weights 1 and 2 give a total of 3, so the rows get 33.3 and 66.7. A weight
            // that is not a number stops the outer loop and leaves every ratio unchanged. A zero
            // total makes each division throw, which clears each ratio.
            BigDecimal totalWeight = BigDecimal.ZERO;
            for (PieceAddBean bean : data) {
                if (!TextUtils.isEmpty(bean.getWeight())) {
                    totalWeight = totalWeight.add(new BigDecimal(bean.getWeight()));
                }
            }
            for (PieceAddBean bean : data) {
                if (TextUtils.isEmpty(bean.getWeight())) {
                    bean.setWeight_ratio(null);
                    continue;
                }
                try {
                    BigDecimal num = new BigDecimal(bean.getWeight())
                            .multiply(new BigDecimal(100))
                            .divide(totalWeight, 1, BigDecimal.ROUND_HALF_UP);
                    bean.setWeight_ratio(num.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    bean.setWeight_ratio(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        // getData is null until setData has run, so this must be called after setData.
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

    public void addData(PieceAddBean bean) {
        clearRowFocus();
        // Unlike remove, this does not recompute widths, so the new row is drawn with the widths
        // already in place.
        getData().add(bean);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void remove(int position) {
        clearRowFocus();
        // position indexes the data list, so the footer is not counted.
        getData().remove(position);
        refreshWeight();
        if (mAdapter != null) {
            mAdapter.notifyViewChanged(mComWeights);
        }
    }

    public List<PieceAddBean> getData() {
        // Before setData both sources are null, so callers get null.
        return mAdapter != null ? mAdapter.getData() : mList;
    }

    /**
     * 按表头和各行内容计算列宽
     */
    private void refreshWeight() {
        List<List<String>> rows = new ArrayList<>();
        rows.add(Arrays.asList(TITLES));
        if (getData() != null) {
            for (PieceAddBean bean : getData()) {
                rows.add(Arrays.asList(bean.getProduct(), bean.getCount(), bean.getWeight(), bean.getPrice(),
                        bean.getPrice2(), bean.getLinePrice(),
                        TextUtils.isEmpty(bean.getWeight_ratio()) ? null : bean.getWeight_ratio() + "%"));
            }
        }
        // Text is measured at the sp_14 dimension, and refreshHeader reads seven widths from the
        // result.
        mComWeights = NumberUtil.getTextWidth(rows, getResources().getDimension(R.dimen.sp_14));
        refreshHeader();
    }

    /**
     * Header columns follow the same widths and visibility rules as PieceAutoAddAdapter2's rows:
     * delete mode shows only 品名, 件数 and 重量 behind the delete column.
     */
    private void refreshHeader() {
        // 品名 is capped at NumberUtil.getMaxTextWidth8, so a long product name cannot widen the
        // first column without limit; the other columns use their measured widths.
        setViewWeight(mHeadTitles[0], Math.min(mComWeights.get(0), NumberUtil.getMaxTextWidth8()));
        for (int i = 1; i < TITLES.length; i++) {
            setViewWeight(mHeadTitles[i], mComWeights.get(i));
        }
        mHeadRank.setText(isDeleteMode ? "删除" : "序号");
        mHeadTitles[1].setVisibility(isShowCount ? View.VISIBLE : View.GONE);
        mHeadTitles[3].setVisibility(isDeleteMode ? View.GONE : View.VISIBLE);
        if (isDeleteMode) {
            mHeadTitles[4].setVisibility(View.GONE);
            mHeadTitles[5].setVisibility(View.GONE);
            mHeadTitles[6].setVisibility(View.GONE);
        } else {
            mHeadTitles[4].setVisibility(isShowPrice2 ? View.VISIBLE : View.GONE);
            // Outside delete mode, 单价2 and 金额 take turns: showing 单价2 hides 金额, and hiding it
            // shows 金额.
            mHeadTitles[5].setVisibility(isShowPrice2 ? View.GONE : View.VISIBLE);
            mHeadTitles[6].setVisibility(isShowRatio ? View.VISIBLE : View.GONE);
        }
        // Hiding columns can shrink the scroll range, so the offset is clamped last, after every
        // visibility is set.
        fixMoveOffset();
    }
}
