/*
 * Lays out a table with a header row above a RecyclerView, and scrolls the header's moving part
 * and every row's moving part sideways together. A horizontal drag past a small threshold is taken
 * from the children and scrolls all moving parts to one clamped offset. On release, that offset is
 * stored as mFixX and passed to the adapter, so rows bound later start at the same place.
 * Subclasses set mHeadMoveLayout, mRecyclerView and mAdapter, and call fixMoveOffset after column
 * widths change.
 */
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

/**
 * 表格的左右滑动：表头的滑动区(mHeadMoveLayout)和各行的滑动区(adapter.getMoveViewList())一起滚动，
 * 手指抬起时把滑动距离交给适配器，新建的行按它滚动。
 */
abstract class BaseHRecyclerView<A extends BaseHAdapter<?>> extends RelativeLayout {

    /**
     * Header text ids by column index. initTable can fill at most seven titles, one per id, and
     * heads must be at least as long as titles.
     */
    private static final int[] HEAD_IDS = {R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6};

    protected A mAdapter;
    protected RecyclerView mRecyclerView;
    protected LinearLayout mHeadMoveLayout;
    /**
     * Horizontal offset in pixels committed at the last finger release; new adapters are started
     * from it.
     */
    protected int mFixX = 0;

    private float mStartX = 0;
    /**
     * Offset during the current drag. It is reset to mFixX on each touch down, so a tap without a
     * drag commits the unchanged value.
     */
    private int mMoveOffsetX = 0;
    /**
     * Horizontal travel in pixels that a finger must exceed before a drag scrolls the table.
     */
    private int mTriggerMoveDis = 30;

    BaseHRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 表头(headerLayout)在上、列表在下；表头的tv_0、tv_1…依次写上titles并放进heads，返回表头
     */
    protected View initTable(int headerLayout, String[] titles, TextView[] heads) {
        LinearLayout contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // Inflated against contentLayout but not attached, so the root's layout attributes become
        // LinearLayout params; the view is added once its titles are set.
        View header = LayoutInflater.from(getContext()).inflate(headerLayout, contentLayout, false);
        mHeadMoveLayout = header.findViewById(R.id.id_move_layout);
        for (int i = 0; i < titles.length; i++) {
            heads[i] = header.findViewById(HEAD_IDS[i]);
            heads[i].setText(titles[i]);
        }
        contentLayout.addView(header);

        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        contentLayout.addView(mRecyclerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return header;
    }

    /**
     * 改动整表的数据或整表刷新前先清除行内的焦点，如同各页面删行前那样：刷新后的布局移除获得焦点的行时，
     * 它失去焦点而写回文字，那时它已没有位置
     */
    public void clearRowFocus() {
        View focus = mRecyclerView.findFocus();
        if (focus != null) {
            focus.clearFocus();
        }
    }

    public void scrollToEnd() {
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    protected void setViewWeight(View view, int width) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    /**
     * 列变窄或隐藏后，滑动距离不能超过新的最大值
     */
    protected void fixMoveOffset() {
        if (mFixX > maxMoveOffset()) {
            // This only shrinks the offset; an offset still within range is left as it is.
            mFixX = mMoveOffsetX = maxMoveOffset();
            scrollAll(mFixX);
            if (mAdapter != null) {
                mAdapter.setFixX(mFixX);
            }
        }
    }

    protected int maxMoveOffset() {
        int total = 0;
        for (int i = 0; i < mHeadMoveLayout.getChildCount(); i++) {
            View child = mHeadMoveLayout.getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                total += child.getLayoutParams().width;
            }
        }
        // Example: visible children of 100, 200 and 150 px in a 300 px area give a maximum of 150.
        // When the columns fit, the result is 0.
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
                // Only horizontal distance from the touch-down point counts. Once it passes the
                // threshold, this view takes the gesture, the child gets a cancel, and later moves
                // arrive in onTouchEvent.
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
                // Claiming the down keeps the rest of the gesture coming here when no row consumes
                // it.
                return true;
            case MotionEvent.ACTION_MOVE:
                int moveDelta = (int) Math.abs(ev.getX() - mStartX);
                if (moveDelta > mTriggerMoveDis) {
                    // Dragging left raises the offset. For example, start 300, now 200 and
                    // committed 50 give 150, which is then clamped to the range 0 to
                    // maxMoveOffset.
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
