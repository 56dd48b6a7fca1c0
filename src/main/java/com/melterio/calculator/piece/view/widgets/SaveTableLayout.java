/*
 * Shared base for the share-image layouts. The constructor inflates the subclass's layout into
 * this vertical LinearLayout and finds save_ll_table, which subclasses clear and refill. createRow
 * must be called before addCell for a row, because it is createRow that attaches the row to the
 * table; addCell then appends cells to that row from left to right.
 */
package com.melterio.calculator.piece.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.utils.DensityUtils;

/**
 * 保存/分享图片布局的表格部分：布局里的save_ll_table按行、按单元格填写。
 */
abstract class SaveTableLayout extends LinearLayout {

    protected LinearLayout mLlTable;

    SaveTableLayout(Context context, AttributeSet attrs, int layoutId) {
        super(context, attrs);
        setOrientation(VERTICAL);
        View.inflate(context, layoutId, this);
        // Every layoutId passed in must contain save_ll_table, because all rows are added to it.
        mLlTable = findViewById(R.id.save_ll_table);
    }

    protected int getRankWidth() {
        // The 序号 column is a fixed 50dp, converted to pixels for the current screen density.
        return DensityUtils.dipToPixels(getContext(), 50);
    }

    /**
     * 添加一行（表头行带底色），每行下面一条分隔线
     */
    protected LinearLayout createRow(boolean isHeader) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        if (isHeader) {
            row.setBackgroundColor(getResources().getColor(R.color.color_table_header));
        }
        // The row wraps its content, so its width is the sum of its cells' fixed widths.
        mLlTable.addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // A divider 1 pixel high and as wide as the table is added right after the row, so every
        // row, the header included, ends with a line.
        View line = new View(getContext());
        line.setBackgroundColor(getResources().getColor(R.color.color_d8));
        mLlTable.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        return row;
    }

    /**
     * width is a pixel width used as is; cells neither stretch nor shrink, and text that is too
     * long wraps within that width.
     */
    protected void addCell(LinearLayout row, String text, int width) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(getResources().getColor(R.color.color_333));
        // The size is taken in sp, so it follows the user's font scale.
        tv.setTextSize(14);
        int padding = DensityUtils.dipToPixels(getContext(), 8);
        tv.setPadding(0, padding, 0, padding);
        tv.setText(text);
        row.addView(tv, new LayoutParams(width, LayoutParams.WRAP_CONTENT));
    }
}
