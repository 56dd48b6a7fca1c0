/*
 * Builds the share image for a manual offer on layout_save_offer. setData writes the text lines,
 * then adds a header row and one row per OfferAddBean to the inherited table through createRow and
 * addCell. Every row starts with a 序号 column of getRankWidth() pixels, followed by three fixed
 * columns. The text around the table is handled the same way as in SaveAutoOfferLayout.
 */
package com.melterio.calculator.piece.view.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.dto.OfferAddBean;
import com.melterio.calculator.piece.dto.SaveOfferImgDto;

import java.util.List;

/**
 * 手动报盘保存/分享图片的布局，不在屏幕上显示。setData fills it at once, so the caller can render
 * it to a bitmap on the next line.
 */
public class SaveOfferLayout extends SaveTableLayout {

    private TextView mTvTitle;
    private TextView mTvFormula;
    private TextView mTvRate;
    private TextView mTvRemark;

    public SaveOfferLayout(Context context) {
        this(context, null);
    }

    public SaveOfferLayout(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.layout_save_offer);
        mTvTitle = findViewById(R.id.save_tv_title);
        mTvFormula = findViewById(R.id.save_tv_formula_desc);
        mTvRate = findViewById(R.id.save_tv_parities);
        mTvRemark = findViewById(R.id.save_tv_remark);
    }

    /**
     * Columns 商品名称, 价格, 换算价格; every row is drawn, blank ones too. The widths are
     * dto.getComWeights(), each 100 wider than in the table.
     */
    public void setData(SaveOfferImgDto dto) {
        // Only indexes 0, 1 and 2 are read, so weights must hold at least three entries; a null or
        // shorter list makes the get calls throw.
        List<Integer> weights = dto.getComWeights();
        mTvTitle.setText(dto.title);
        mTvFormula.setVisibility(TextUtils.isEmpty(dto.formula) ? GONE : VISIBLE);
        mTvFormula.setText("换算价格 = " + dto.formula);
        mTvRate.setText("汇率：" + dto.rate);

        // Old rows are removed before the header is added again, so each call draws exactly one
        // header.
        mLlTable.removeAllViews();
        // The header is drawn even when data is null or empty, leaving a titled table with no
        // rows.
        LinearLayout header = createRow(true);
        addCell(header, "序号", getRankWidth());
        addCell(header, "商品名称", weights.get(0));
        addCell(header, "价格", weights.get(1));
        addCell(header, "换算价格", weights.get(2));
        if (dto.data != null) {
            for (int i = 0; i < dto.data.size(); i++) {
                OfferAddBean bean = dto.data.get(i);
                LinearLayout row = createRow(false);
                // The rank is the 1-based list position, e.g. the bean at index 2 shows "3".
                addCell(row, String.valueOf(i + 1), getRankWidth());
                addCell(row, bean.getProduct(), weights.get(0));
                addCell(row, bean.getPrice(), weights.get(1));
                addCell(row, bean.getExchange_price(), weights.get(2));
            }
        }

        // The remark line is hidden when the remark is empty, but its text is set either way.
        mTvRemark.setVisibility(TextUtils.isEmpty(dto.remark) ? GONE : VISIBLE);
        mTvRemark.setText("备注：" + dto.remark);
    }
}
