package com.melterio.calculator.piece.view.widgets.hrecyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
public class OfferRecyclerView extends RelativeLayout {

    private static final String[] TITLES = {"商品名称", "价格", "换算价格"};

    private RecyclerView mRecyclerView;
    private OfferRecycleAdapter mAdapter;
    /**
     * The caller's list, kept as the same object.
     */
    private List<OfferAddBean> mList;
    private List<Integer> mComWeights;

    private LinearLayout mHeadMoveLayout;
    private TextView[] mHeadTitles = new TextView[TITLES.length];

    private String mFormula;
    private String mRate;
    private OnEditChange mOnEditChange;

    private float mStartX = 0;
    private int mMoveOffsetX = 0;
    private int mFixX = 0;
    private int mTriggerMoveDis = 30;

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
        LinearLayout contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        View header = LayoutInflater.from(getContext()).inflate(R.layout.layout_offer_table_header, contentLayout, false);
        mHeadMoveLayout = header.findViewById(R.id.id_move_layout);
        mHeadTitles[0] = header.findViewById(R.id.tv_0);
        mHeadTitles[1] = header.findViewById(R.id.tv_1);
        mHeadTitles[2] = header.findViewById(R.id.tv_2);
        for (int i = 0; i < TITLES.length; i++) {
            mHeadTitles[i].setText(TITLES[i]);
        }
        contentLayout.addView(header);

        mRecyclerView = new RecyclerView(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        contentLayout.addView(mRecyclerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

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
        mFormula = formula;
        if (mAdapter != null) {
            mAdapter.setFormula(formula);
        }
    }

    /**
     * 设置汇率，在setData之前调用时先保存
     */
    public void setRate(String rate) {
        mRate = rate;
        if (mAdapter != null) {
            mAdapter.setRate(rate);
        }
    }

    /**
     * The list is handed to the adapter as it is, so the caller's list sees every change.
     */
    public void setData(List<OfferAddBean> list) {
        mList = list;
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
                refreshWeight();
                mAdapter.notifyViewChanged(mComWeights);
            }
        });
        mAdapter.setFormula(mFormula);
        mAdapter.setRate(mRate);
        mAdapter.setFixX(mFixX);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void addData(OfferAddBean bean) {
        getData().add(bean);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void remove(int position) {
        getData().remove(position);
        refreshWeight();
        if (mAdapter != null) {
            mAdapter.notifyViewChanged(mComWeights);
        }
    }

    public void scrollToEnd() {
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    public List<OfferAddBean> getData() {
        return mAdapter != null ? mAdapter.getData() : mList;
    }

    /**
     * A copy of the three column widths: SaveOfferImgDto.getComWeights() widens the list it holds
     * in place.
     */
    public List<Integer> getComWeight() {
        return new ArrayList<>(mComWeights);
    }

    /**
     * 按表头和各行内容计算列宽
     */
    private void refreshWeight() {
        List<List<String>> rows = new ArrayList<>();
        rows.add(Arrays.asList(TITLES));
        if (getData() != null) {
            for (OfferAddBean bean : getData()) {
                rows.add(Arrays.asList(bean.getProduct(), bean.getPrice(), bean.getExchange_price()));
            }
        }
        mComWeights = NumberUtil.getTextWidth(rows, getResources().getDimension(R.dimen.sp_14));
        for (int i = 0; i < TITLES.length; i++) {
            setViewWeight(mHeadTitles[i], mComWeights.get(i));
        }
        if (mFixX > maxMoveOffset()) {
            mFixX = mMoveOffsetX = maxMoveOffset();
            scrollAll(mFixX);
            if (mAdapter != null) {
                mAdapter.setFixX(mFixX);
            }
        }
    }

    private void setViewWeight(View view, int width) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    private int maxMoveOffset() {
        int total = 0;
        for (int i = 0; i < mHeadMoveLayout.getChildCount(); i++) {
            View child = mHeadMoveLayout.getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                total += child.getLayoutParams().width;
            }
        }
        return Math.max(0, total - mHeadMoveLayout.getWidth());
    }

    private void scrollAll(int x) {
        mHeadMoveLayout.scrollTo(x, 0);
        if (mAdapter != null) {
            for (View view : mAdapter.getMoveViewList()) {
                view.scrollTo(x, 0);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mMoveOffsetX = mFixX;
                break;
            case MotionEvent.ACTION_MOVE:
                int moveDelta = (int) Math.abs(ev.getX() - mStartX);
                return moveDelta > mTriggerMoveDis;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                int moveDelta = (int) Math.abs(ev.getX() - mStartX);
                if (moveDelta > mTriggerMoveDis) {
                    mMoveOffsetX = (int) (mStartX - ev.getX() + mFixX);
                    if (mMoveOffsetX < 0) {
                        mMoveOffsetX = 0;
                    } else if (mMoveOffsetX > maxMoveOffset()) {
                        mMoveOffsetX = maxMoveOffset();
                    }
                    scrollAll(mMoveOffsetX);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mFixX = mMoveOffsetX;
                if (mAdapter != null) {
                    mAdapter.setFixX(mFixX);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
