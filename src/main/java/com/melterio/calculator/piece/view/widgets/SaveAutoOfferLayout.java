/*
 * Builds the share image for a recognised offer. The constructor inflates layout_save_offer
 * through SaveTableLayout and finds the four text lines. setData writes the title, formula, rate
 * and remark around a table that it fills row by row with createRow and addCell. The text of each
 * cell comes from OfferAutoDataUtils.getCell for that column index, so the columns follow that
 * helper's order.
 */
package com.melterio.calculator.piece.view.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.dto.OfferAutoAddBean;
import com.melterio.calculator.piece.dto.SaveAutoOfferImgDto;
import com.melterio.calculator.piece.utils.OfferAutoDataUtils;

import java.util.List;

/**
 * 识别报盘保存/分享图片的布局，不在屏幕上显示。setData fills it at once, so the caller can render
 * it to a bitmap on the next line.
 */
public class SaveAutoOfferLayout extends SaveTableLayout {

    private TextView mTvTitle;
    private TextView mTvFormula;
    private TextView mTvRate;
    private TextView mTvRemark;

    public SaveAutoOfferLayout(Context context) {
        this(context, null);
    }

    public SaveAutoOfferLayout(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.layout_save_offer);
        mTvTitle = findViewById(R.id.save_tv_title);
        mTvFormula = findViewById(R.id.save_tv_formula_desc);
        mTvRate = findViewById(R.id.save_tv_parities);
        mTvRemark = findViewById(R.id.save_tv_remark);
    }

    /**
     * The rows' cells as they are in the table, one column per width. The widths are
     * dto.getComWeights(), each 100 wider than in the table.
     */
    public void setData(SaveAutoOfferImgDto dto) {
        List<Integer> weights = dto.getComWeights();
        mTvTitle.setText(dto.title);
        // A null or empty formula hides the line. Its text is still set, so the line stays hidden
        // without further checks.
        mTvFormula.setVisibility(TextUtils.isEmpty(dto.formula) ? GONE : VISIBLE);
        mTvFormula.setText("换算价格 = " + dto.formula);
        mTvRate.setText("汇率：" + dto.rate);

        // Old rows are removed first, so a repeated setData replaces the table instead of stacking
        // a second one under it.
        mLlTable.removeAllViews();
        // This table has no header row and no 序号 column, unlike SaveOfferLayout. A null data list
        // or a null weights list leaves the table empty while the text lines are still filled.
        if (dto.data != null && weights != null) {
            // Only min(weights.size(), MAX_COLUMN) columns are drawn. Widths beyond MAX_COLUMN are
            // ignored, and a shorter weights list drops the trailing cells from every row.
            int column = Math.min(weights.size(), OfferAutoDataUtils.MAX_COLUMN);
            for (OfferAutoAddBean bean : dto.data) {
                LinearLayout row = createRow(false);
                for (int i = 0; i < column; i++) {
                    // The weight is passed as a fixed pixel width, so a row is as wide as the sum
                    // of its cells.
                    addCell(row, OfferAutoDataUtils.getCell(bean, i), weights.get(i));
                }
            }
        }

        mTvRemark.setVisibility(TextUtils.isEmpty(dto.remark) ? GONE : VISIBLE);
        mTvRemark.setText("备注：" + dto.remark);
    }
}
