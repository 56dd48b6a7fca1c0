/*
 * Shows recognized offer rows as a table with a fixed 40 dp rank column, a chosen number of
 * lettered columns that scroll sideways, and a footer. It builds its own header and list instead
 * of using initTable. Column widths come from the caller. setFormula and setRate store values that
 * setData later hands to the new OfferAutoAddAdapter, and reSetWeight resizes the header and the
 * visible rows in place. Row edits reach the caller through OnEditChange.
 */
package com.melterio.calculator.piece.view.widgets.hrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.adapter.OfferAutoAddAdapter;
import com.melterio.calculator.piece.dto.OfferAutoAddBean;
import com.melterio.calculator.piece.utils.DensityUtils;
import com.melterio.calculator.piece.utils.OfferAutoDataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 识别报盘表格：固定的序号列、按列数生成的可左右滑动的表头(A、B、C…)和行、底部的增删行按钮。
 * The column widths come from the caller (setComWeight / reSetWeight), one pixel width a column.
 */
public class OfferAutoRecyclerView extends BaseHRecyclerView<OfferAutoAddAdapter> {

    /**
     * The caller's list, kept as the same object.
     */
    private List<OfferAutoAddBean> mList;
    /**
     * Kept as the caller's list object; getComWeight returns a copy instead.
     */
    private List<Integer> mComWeights;
    /**
     * Number of lettered columns, capped in setData; it bounds buildHeader and maxMoveOffset.
     */
    private int mColumn;

    private List<TextView> mHeadTitles = new ArrayList<>();

    private String mFormula;
    private String mRate;
    private OnEditChange mOnEditChange;

    public OfferAutoRecyclerView(Context context) {
        this(context, null);
    }

    public OfferAutoRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfferAutoRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LinearLayout contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(createHeadLayout());
        contentLayout.addView(createBgLine());

        mRecyclerView = new RecyclerView(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // 列宽变化时只改屏幕上的行，离屏的行不缓存，重新出现时按新列宽绑定
        mRecyclerView.setItemViewCacheSize(0);
        contentLayout.addView(mRecyclerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private View createHeadLayout() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setBackgroundColor(getResources().getColor(R.color.color_table_header));

        TextView tvRank = createHeadTitle("序号");
        // The rank cell is a fixed 40 dp square outside mHeadMoveLayout, so it never scrolls.
        layout.addView(tvRank, new LinearLayout.LayoutParams(DensityUtils.dipToPixels(getContext(), 40), DensityUtils.dipToPixels(getContext(), 40)));

        mHeadMoveLayout = new LinearLayout(getContext());
        // A width of 0 with weight 1 gives the moving area all the space left after the rank cell;
        // maxMoveOffset subtracts that width.
        layout.addView(mHeadMoveLayout, new LinearLayout.LayoutParams(0, DensityUtils.dipToPixels(getContext(), 40), 1));
        return layout;
    }

    private View createBgLine() {
        View line = new View(getContext());
        line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dipToPixels(getContext(), 1)));
        line.setBackgroundColor(getResources().getColor(R.color.color_d8));
        return line;
    }

    private TextView createHeadTitle(String title) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        tv.setTextColor(getResources().getColor(R.color.color_333));
        tv.setTextSize(14);
        tv.setText(title);
        return tv;
    }

    /**
     * 按列数生成表头：A、B、C…
     */
    private void buildHeader() {
        mHeadMoveLayout.removeAllViews();
        mHeadTitles.clear();
        for (int i = 0; i < mColumn; i++) {
            // Titles count up from 'A' by char code: column 0 is A, column 1 is B and column 2 is
            // C.
            TextView tv = createHeadTitle(String.valueOf((char) ('A' + i)));
            // A column without a width gets 0 px and so takes no space.
            mHeadMoveLayout.addView(tv, new LinearLayout.LayoutParams(getWeight(i), LayoutParams.MATCH_PARENT));
            mHeadTitles.add(tv);
        }
    }

    public interface OnEditChange {
        void onEditChange();
    }

    public void setOnEditChange(OnEditChange onEditChange) {
        mOnEditChange = onEditChange;
    }

    /**
     * 列宽，在setData之前调用
     */
    public void setComWeight(List<Integer> comWeights) {
        // Stored without copying.
        mComWeights = comWeights;
        if (mAdapter != null) {
            mAdapter.setComWeight(comWeights);
        }
    }

    /**
     * 设置公式，在setData之前调用时先保存
     */
    public void setFormula(String formula) {
        clearRowFocus();
        mFormula = formula;
        if (mAdapter != null) {
            mAdapter.setFormula(formula);
        }
    }

    /**
     * 设置汇率，在setData之前调用时先保存
     */
    public void setRate(String rate) {
        clearRowFocus();
        mRate = rate;
        if (mAdapter != null) {
            mAdapter.setRate(rate);
        }
    }

    /**
     * The list is handed to the adapter as it is, so the caller's list sees every change.
     *
     * @param column 列数，最多20
     */
    public void setData(List<OfferAutoAddBean> list, int column) {
        clearRowFocus();
        mList = list;
        // Column counts above OfferAutoDataUtils.MAX_COLUMN are cut down to it. The header is
        // rebuilt before the adapter is created, so both use the same count.
        mColumn = Math.min(column, OfferAutoDataUtils.MAX_COLUMN);
        buildHeader();
        mAdapter = new OfferAutoAddAdapter(getContext(), list, mComWeights, mColumn);
        mAdapter.setFooterView(LayoutInflater.from(getContext()).inflate(R.layout.layout_offer_auto_footer, mRecyclerView, false));
        mAdapter.setChangedListener(() -> {
            if (mOnEditChange != null) {
                mOnEditChange.onEditChange();
            }
        });
        // Formula and rate saved before setData reach the new adapter here; either may still be
        // null.
        mAdapter.setFormula(mFormula);
        mAdapter.setRate(mRate);
        // The new adapter starts at the committed scroll offset.
        mAdapter.setFixX(mFixX);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 重新设置列宽. Applied to the header and the rows on screen without binding them again, so the
     * cell being edited keeps its focus.
     */
    public void reSetWeight(List<Integer> comWeights) {
        setComWeight(comWeights);
        for (int i = 0; i < mHeadTitles.size(); i++) {
            setViewWeight(mHeadTitles.get(i), getWeight(i));
        }
        if (mAdapter != null) {
            for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
                CommonViewHolder holder = (CommonViewHolder) mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i));
                // Only row holders are resized; the footer and other view types are left alone.
                if (holder.getItemViewType() == BaseHAdapter.TYPE_NORMAL) {
                    mAdapter.applyWeight(holder);
                }
            }
        }
        // Narrower columns can shrink the scroll range, so the offset is clamped after all widths
        // change.
        fixMoveOffset();
    }

    public void addData(OfferAutoAddBean bean) {
        clearRowFocus();
        getData().add(bean);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void remove(int position) {
        clearRowFocus();
        // position indexes the data list, so the footer is not counted.
        getData().remove(position);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public List<OfferAutoAddBean> getData() {
        return mAdapter != null ? mAdapter.getData() : mList;
    }

    /**
     * A copy of the column widths.
     */
    public List<Integer> getComWeight() {
        // This never returns null: with no widths set, the result is an empty list.
        return mComWeights == null ? new ArrayList<>() : new ArrayList<>(mComWeights);
    }

    private int getWeight(int column) {
        // Missing widths count as 0, so a width list shorter than the column count leaves the
        // trailing columns empty.
        return mComWeights != null && column < mComWeights.size() ? mComWeights.get(column) : 0;
    }

    @Override
    protected int maxMoveOffset() {
        int total = 0;
        for (int i = 0; i < mColumn; i++) {
            total += getWeight(i);
        }
        return Math.max(0, total - mHeadMoveLayout.getWidth());
    }
}
