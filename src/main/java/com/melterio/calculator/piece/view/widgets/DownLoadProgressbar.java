/*
 * Draws a horizontal rounded bar whose filled part is in proportion to progressCurrent out of
 * progressMax, with the percentage as centred text. Colours, text size, corner radius and whether
 * the background is only outlined come from the downloadProgressBar styleable attributes, and fall
 * back to the field defaults. setProgressCurrent stores the value and schedules a redraw. onDraw
 * recomputes the centre from the current size, then paints the background, the progress and the
 * text in that order with one shared Paint.
 */
package com.melterio.calculator.piece.view.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melterio.calculator.piece.R;

/**
 * 自定义 可显示百分比的 水平圆角矩形 进度条
 * <p>
 * 背景色(cp_background_color) + 进度条颜色(cp_progress_color) + 百分比文字颜色(cp_percent_textcolor, 默认白色)
 * <p>
 * 圆角大小由 cp_rect_round 定义
 **/
public class DownLoadProgressbar extends View {

    // 百分比文字的默认尺寸
    private int cp_percent_textsize = 18;
    // 百分比文字的默认颜色
    private int cp_percent_textcolor = 0xffffffff;  //白色
    // 背景色
    private int cp_background_color = 0xffdaddea;
    // progress color
    private int cp_progress_color = 0xff4265fe;
    // 默认背景不是描边的
    private boolean cp_background_is_stroke = false;
    // 圆角的大小
    private int cp_rect_round = 20;
    // 当前的进度
    private int progressCurrent = 0;
    // 最大的进度
    private int progressMax = 100;
    /**
     * Shared by every draw step; each step sets its own colour and style before drawing because
     * the previous step leaves its settings on the Paint.
     */
    private Paint mPaint;
    private int mCenterX;
    private int mCenterY;

    public DownLoadProgressbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.downloadProgressBar);
        // getDimension converts a set attribute to pixels, but the fallback is returned as given,
        // so without the attribute the text size is 18 raw pixels.
        cp_percent_textsize = (int) array.getDimension(R.styleable.downloadProgressBar_cp_percent_textsize, cp_percent_textsize);
        cp_percent_textcolor = array.getColor(R.styleable.downloadProgressBar_cp_percent_textcolor, cp_percent_textcolor);
        cp_background_color = array.getColor(R.styleable.downloadProgressBar_cp_background_color, cp_background_color);
        cp_progress_color = array.getColor(R.styleable.downloadProgressBar_cp_progress_color, cp_progress_color);
        cp_background_is_stroke = array.getBoolean(R.styleable.downloadProgressBar_cp_background_is_stroke, cp_background_is_stroke);
        cp_rect_round = (int) array.getDimension(R.styleable.downloadProgressBar_cp_rect_round, cp_rect_round);
        array.recycle();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public DownLoadProgressbar(Context context) {
        this(context, null);
    }

    public DownLoadProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mCenterX = getWidth() / 2;
        mCenterY = getHeight() / 2;
        // 画进度条
        drawHorProgress(mPaint, canvas);
    }

    /**
     * 画水平百分比进度条
     */
    private void drawHorProgress(Paint mPaint, Canvas canvas) {
        mPaint.setColor(cp_background_color);
        //首先判断是要空心还是实心的
        if (cp_background_is_stroke)
        {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(1.0f);
        } else {
            mPaint.setStyle(Paint.Style.FILL);
        }
        // 先画圆角背景矩形
        RectF rect1 = new RectF(mCenterX - getWidth() / 2, mCenterY
                - getHeight() / 2, mCenterX + getWidth() / 2, mCenterY
                + getHeight() / 2);
        // With a 400 x 40 view the centre is (200, 20), so this rectangle is (0, 0, 400, 40),
        // which covers the whole view.
        canvas.drawRoundRect(rect1, cp_rect_round, cp_rect_round, mPaint);

        // 再画进度部分（前景色），画进度条的时候使用实心画刷
        mPaint.setColor(cp_progress_color);
        mPaint.setStyle(Paint.Style.FILL);
        // 右边界随当前进度变化
        RectF rect2 = new RectF(
                mCenterX - getWidth() / 2,
                mCenterY - getHeight() / 2,
                progressCurrent * getWidth() / progressMax,
                mCenterY + getHeight() / 2);
        // The right edge is progressCurrent * width / progressMax, multiplied first so the integer
        // division keeps precision: 25 of 100 on a 400-wide view gives 100.
        canvas.drawRoundRect(rect2, cp_rect_round, cp_rect_round, mPaint);

        // 设置百分比进度条文字
        mPaint.setColor(cp_percent_textcolor);
        mPaint.setTextSize(cp_percent_textsize);
        mPaint.setStyle(Paint.Style.FILL);
        // Integer percent, truncated: 37 of a maximum of 100 gives 37%. This division and the one
        // above rely on progressMax being nonzero.
        String mText = progressCurrent * 100 / progressMax + "%";

        // 获取文字的外层边界矩形
        Rect mTextBound = new Rect();
        mPaint.getTextBounds(mText, 0, mText.length(), mTextBound);
        float mTextBoundx = mTextBound.width();
        float mTextBoundy = mTextBound.height();
        // Capping at the view width keeps the text start, which is the centre minus half the text
        // width, from going left of zero.
        if (mTextBoundx >= getWidth()) {
            mTextBoundx = getWidth();
        }

        // 计算文字垂直居中的基线
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // top is negative and bottom positive, so this centres the text box vertically: a height
        // of 40 with top -20 and bottom 5 gives (40 - 5 - 20) / 2 + 20 = 27.5.
        float baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2
                - fontMetrics.top;
        canvas.drawText(mText,
                mCenterX - mTextBoundx / 2,
                baseline, mPaint);
    }

    public int getProgressCurrent() {
        return progressCurrent;
    }

    public void setProgressCurrent(int progressCurrent) {
        // Values above progressMax are capped at it, and smaller values, negatives included, are
        // stored unchanged. postInvalidate only queues the redraw, so this may be called off the
        // UI thread.
        if (progressCurrent > progressMax) {
            this.progressCurrent = progressMax;
        } else {
            this.progressCurrent = progressCurrent;
        }
        postInvalidate();
    }
}
