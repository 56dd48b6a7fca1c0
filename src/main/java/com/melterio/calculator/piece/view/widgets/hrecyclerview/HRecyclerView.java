/*
 * Builds a scrollable table: a row of checkable column headers, a divider, and a vertical
 * RecyclerView whose rows slide sideways with the header. Column widths come from the weight list,
 * so call setComWeight, then setHeaderList, then setAdapter, which builds the views. A horizontal
 * drag moves the header and every view in the adapter's move list to one clamped offset. On
 * release, that offset is kept here and in the adapter for rows created later. Tapping a header
 * keeps at most one column checked and reports it to the listener and the adapter.
 */
package com.melterio.calculator.piece.view.widgets.hrecyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.adapter.PieceAutoAddAdapter;
import com.melterio.calculator.piece.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class HRecyclerView extends RelativeLayout {

    private RecyclerView mRecyclerView;

    private LinearLayout mRightTitleLayout;

    /**
     * X of the last ACTION_DOWN, recorded in onInterceptTouchEvent and used as the drag origin.
     */
    private float mStartX = 0;

    /**
     * mMoveOffsetX is the offset during the current drag, and mFixX is the offset kept after the
     * last release, which the next drag starts from.
     */
    private int mMoveOffsetX = 0;
    private int mFixX = 0;

    private int[] mRightTitleWidthList = null;

    private ArrayList<View> mMoveViewList = new ArrayList<>();

    private int mRightTotalWidth = 0;

    private int mRightItemWidth = 75;
    private List<Integer> mComWeights;

    /**
     * Pixel distance a horizontal move must exceed before this view takes the gesture from its
     * rows.
     */
    private int mTriggerMoveDis = 30;
    private Object mAdapter;
    private List<ImageView> checkImgs = new ArrayList<>();
    private List<TextView> checkTitles = new ArrayList<>();
    /**
     * State per column, parallel to checkImgs: 0 unchecked, 1 checked. Taps and resets leave state
     * 2 unchanged.
     */
    private List<Integer> checkImgStatus = new ArrayList<>();
    private int mStep = 0;
    private OnCheckedListener mListener;
    private Context context;

    public HRecyclerView(Context context) {
        this(context, null);
    }

    public HRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Header views must exist before initListener runs, because it attaches a click handler to
     * each header image.
     */
    private void initView() {

        LinearLayout contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(createHeadLayout());
        contentLayout.addView(createBgLine());
        contentLayout.addView(createMoveRecyclerView());

        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        initListener();
    }

    private View createHeadLayout() {

        LinearLayout layout = new LinearLayout(getContext());

        mRightTitleLayout = new LinearLayout(getContext());

        for (int i = 0; i < mRightTitleWidthList.length; i++) {
            this.addListHeaderImageView(mRightTitleWidthList[i], mRightTitleLayout);
        }

        layout.addView(mRightTitleLayout);

        return layout;
    }

    /**
     * The divider's width is the sum of the weights in pixels and its height is 1dp; weights 100,
     * 120 and 80 give a 300px line.
     */
    private View createBgLine() {
        int width = 0;
        for (Integer weight : mComWeights){
            width += weight;
        }
        TextView line = new TextView(getContext());
        line.setLayoutParams(new LayoutParams(width, DensityUtils.dipToPixels(context, 1)));

        line.setBackgroundColor(getResources().getColor(R.color.color_d8));
        return line;
    }

    private View createMoveRecyclerView() {

        RelativeLayout rl = new RelativeLayout(getContext());

        mRecyclerView = new RecyclerView(getContext());

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // Only a PieceAutoAddAdapter is attached. It receives the weights, and its move list
        // becomes the list this view scrolls.
        if (mAdapter!=null && mAdapter instanceof PieceAutoAddAdapter) {
            ((PieceAutoAddAdapter)mAdapter).setComWeight(mComWeights);
            mRecyclerView.setAdapter((PieceAutoAddAdapter) mAdapter);
            mMoveViewList = ((PieceAutoAddAdapter) mAdapter).getMoveViewList();
        }
        rl.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        return rl;
    }

    @SuppressLint("RtlHardcoded")
    public void setAdapter(Object adapter) {
        mAdapter = adapter;
        // A second adapter replaces the table built for the first one.
        removeAllViews();
        // Cleared because initView adds a fresh entry per header column.
        checkImgs.clear();
        checkTitles.clear();
        checkImgStatus.clear();
        initView();
    }

    @SuppressLint("RtlHardcoded")
    private void addListHeaderImageView(int width, LinearLayout parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_piece_auto_header, null);
        ImageView iv = view.findViewById(R.id.iv_piece_header);
        TextView tv = view.findViewById(R.id.tv_piece_header);
        iv.setImageResource(R.mipmap.ic_uncheck_2);

        // Each header cell gets its column width and a height of 45dp, and its state starts at 0.
        parent.addView(view, width, DensityUtils.dipToPixels(context, 45));
        checkImgs.add(iv);
        checkTitles.add(tv);
        checkImgStatus.add(0);

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveDelta = (int) Math.abs(ev.getX() - mStartX);
                // Taps and small movements still reach the rows; once the distance passes the
                // threshold, the rest of the gesture comes here.
                return moveDelta > mTriggerMoveDis;
        }

        return super.onInterceptTouchEvent(ev);
    }


    /**
     * Sum of the column widths plus 3, computed on first use and cached while it is nonzero.
     */
    private int rightTitleTotalWidth() {
        if (mRightTotalWidth == 0) {
            for (int i = 0; i < mRightTitleWidthList.length; i++) {
                mRightTotalWidth += mRightTitleWidthList[i];
            }

            mRightTotalWidth += 3;
        }

        return mRightTotalWidth;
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

                    // The offset is start minus current x plus the previous offset, clamped to 0
                    // through total width minus visible header width. With start 200, x 100 and
                    // mFixX 50, the offset is 150. If 300px of a 400px header is visible, 300 +
                    // 150 > 400, so the offset becomes 100.
                    mMoveOffsetX = (int) (mStartX - ev.getX() + mFixX);

                    if (mMoveOffsetX < 0) {

                        mMoveOffsetX = 0;

                    } else if (mRightTitleLayout.getWidth() + mMoveOffsetX > rightTitleTotalWidth()) {

                        mMoveOffsetX = rightTitleTotalWidth() - mRightTitleLayout.getWidth();
                    }

                    mRightTitleLayout.scrollTo(mMoveOffsetX, 0);

                    if (mMoveViewList != null) {

                        for (int i = 0; i < mMoveViewList.size(); i++) {

                            mMoveViewList.get(i).scrollTo(mMoveOffsetX, 0);
                        }
                    }
                }

                break;

            case MotionEvent.ACTION_UP:

                // Storing the offset in the adapter makes rows created later start at it; mAdapter
                // must be a BaseHAdapter here.
                mFixX = mMoveOffsetX;

                ((BaseHAdapter) mAdapter).setFixX(mFixX);

                break;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Uses the first size weights as column widths, so size must not exceed the number of weights.
     */
    public void setHeaderList(int size) {
        mRightTitleWidthList = new int[size];

        for (int i = 0; i < size;i++){
            mRightTitleWidthList[i] = mComWeights.get(i);
        }
    }

    public void setComWeight(List<Integer> mComWeights) {
        this.mComWeights = mComWeights;
    }

    private void initListener() {
        int count = checkImgs.size();
        for (int i = 0; i < count; i++) {
            final int column = i;
            checkImgs.get(i).setOnClickListener((view) -> {
                onChecked(column);
            });
        }
    }

    public List<ImageView> getAllCheckView() {
        return checkImgs;
    }
    public List<TextView> getAllCheckTitle() {
        return checkTitles;
    }

    public List<Integer> getAllCheckViewStatus() {
        return checkImgStatus;
    }

    /**
     * Tapping a checked column unchecks it and reports -1. Tapping an unchecked column resets
     * every column below state 2, then checks the tapped one with the label for the current step
     * (0, 1 or any other value) and reports its index.
     */
    public void onChecked(int i) {
        //如果是补充件继续加
        if (checkImgStatus.get(i) == 2) return;

        //如果是即消即灭，点击后还原
        if (checkImgStatus.get(i) == 1) {
            checkImgStatus.set(i, 0);
            checkImgs.get(i).setImageResource(R.mipmap.ic_uncheck_2);
            checkTitles.get(i).setText("");
            if (mListener != null) {
                mListener.onChecked(-1);
            }
            changeSelected(-1);
            return;
        }

        for (int n = 0, len = checkImgs.size(); n < len; n++) {
            //其他按钮全置false；
            if (checkImgStatus.get(n) < 2) {
                checkImgs.get(n).setImageResource(R.mipmap.ic_uncheck_2);
                checkTitles.get(n).setText("");
                checkImgStatus.set(n, 0);
            }
        }

        checkImgs.get(i).setImageResource(R.mipmap.ic_checked_2);
        checkTitles.get(i).setText(mStep == 0 ? "重量列" : mStep == 1 ? "商品名称" : "件数列");
        checkImgStatus.set(i, 1);
        changeSelected(i);
        if (mListener != null) {
            mListener.onChecked(i);
        }
    }

    public interface OnCheckedListener {
        void onChecked(int i);
    }

    public void setOnCheckedListener(OnCheckedListener listener) {
        mListener = listener;
    }

    public void setStep(int i) {
        mStep = i;
    }

    /**
     * Passes the checked column, or -1 for none, to the adapter, which must be a
     * PieceAutoAddAdapter.
     */
    public void changeSelected(int i){
        ((PieceAutoAddAdapter) mAdapter).setSelected(i);
    }
}
