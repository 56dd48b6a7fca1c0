/*
 * Shows a three-column offer table whose column widths are measured from the header titles
 * together with every row's product, price and converted price. Formula, rate and the edit
 * listener can be set at any time; they are kept in fields so that setData can hand them to the
 * adapter it builds. Every row change goes through the adapter's list. After a removal or a
 * finished edit, the widths are measured again and pushed to both the header and the adapter.
 */
package com.melterio.calculator.piece.view.widgets.hrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.adapter.OfferRecycleAdapter;
import com.melterio.calculator.piece.dto.OfferAddBean;
import com.melterio.calculator.piece.utils.NumberUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 手动报盘表格：固定的序号列、可左右滑动的表头和行。The add/remove buttons sit under the last
 * row (OfferRecycleAdapter), so there is no footer. Column widths are pixel widths, in the order
 * 商品名称，价格，换算价格.
 */
public class OfferRecyclerView extends BaseHRecyclerView<OfferRecycleAdapter> {

    private static final String[] TITLES = {"商品名称", "价格", "换算价格"};

    /**
     * The caller's list, kept as the same object.
     */
    private List<OfferAddBean> mList;
    /**
     * Pixel widths of the three columns, index i matching TITLES[i]; each refreshWeight call
     * assigns a new list here.
     */
    private List<Integer> mComWeights;

    /**
     * Passed to initTable together with TITLES; refreshWeight sizes these cells by the same index.
     */
    private TextView[] mHeadTitles = new TextView[TITLES.length];

    private String mFormula;
    private String mRate;
    private OnEditChange mOnEditChange;

    public OfferRecyclerView(Context context) {
        this(context, null);
    }

    public OfferRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfferRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The header has to exist before refreshWeight sizes mHeadTitles; with no list yet, only
        // the titles are measured.
        initTable(R.layout.layout_offer_table_header, TITLES, mHeadTitles);
        refreshWeight();
    }

    public interface OnEditChange {
        void onEditChange();
    }

    public void setOnEditChange(OnEditChange onEditChange) {
        mOnEditChange = onEditChange;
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
     */
    public void setData(List<OfferAddBean> list) {
        clearRowFocus();
        mList = list;
        // Measured before the adapter is built, because its constructor receives mComWeights.
        refreshWeight();
        mAdapter = new OfferRecycleAdapter(getContext(), list, mComWeights);
        mAdapter.setChangedListener(new OfferRecycleAdapter.ChangedListener() {
            @Override
            public void onEditChange() {
                if (mOnEditChange != null) {
                    mOnEditChange.onEditChange();
                }
            }

            @Override
            public void notifyChanged() {
                // 输入完成后按内容重新计算列宽
                clearRowFocus();
                refreshWeight();
                // refreshWeight has just assigned a new list to mComWeights, so that new list is
                // handed to the adapter again.
                mAdapter.notifyViewChanged(mComWeights);
            }
        });
        // Values stored before setData are replayed here; they are null if they were never set.
        mAdapter.setFormula(mFormula);
        mAdapter.setRate(mRate);
        mAdapter.setFixX(mFixX);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void addData(OfferAddBean bean) {
        clearRowFocus();
        // Needs setData first, because getData returns null before it. The width of the new row's
        // text is not measured here, only at the next notifyChanged, remove or setData.
        getData().add(bean);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void remove(int position) {
        clearRowFocus();
        // position is a list index, and List.remove throws when it is out of range. The widths are
        // measured again because the removed row's text may have set a column's width.
        getData().remove(position);
        refreshWeight();
        if (mAdapter != null) {
            mAdapter.notifyViewChanged(mComWeights);
        }
    }

    public List<OfferAddBean> getData() {
        // After setData this is the adapter's list; before it, mList, which stays null until
        // setData.
        return mAdapter != null ? mAdapter.getData() : mList;
    }

    /**
     * A copy of the three column widths.
     */
    public List<Integer> getComWeight() {
        // A copy, so callers cannot change the widths the header and adapter use.
        return new ArrayList<>(mComWeights);
    }

    /**
     * 按表头和各行内容计算列宽
     */
    private void refreshWeight() {
        // Row 0 holds the titles, so the header texts are measured together with the cells.
        List<List<String>> rows = new ArrayList<>();
        rows.add(Arrays.asList(TITLES));
        if (getData() != null) {
            for (OfferAddBean bean : getData()) {
                rows.add(Arrays.asList(bean.getProduct(), bean.getPrice(), bean.getExchange_price()));
            }
        }
        // The text is measured at the sp_14 dimension, in pixels.
        mComWeights = NumberUtil.getTextWidth(rows, getResources().getDimension(R.dimen.sp_14));
        for (int i = 0; i < TITLES.length; i++) {
            setViewWeight(mHeadTitles[i], mComWeights.get(i));
        }
        fixMoveOffset();
    }
}
