package com.melterio.calculator.piece.view.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.dto.OfferAutoAddBean;
import com.melterio.calculator.piece.dto.SaveAutoOfferImgDto;
import com.melterio.calculator.piece.utils.DensityUtils;
import com.melterio.calculator.piece.utils.OfferAutoDataUtils;

import java.util.List;

/**
 * 识别报盘保存/分享图片的布局，不在屏幕上显示。setData fills it at once, so the caller can render
 * it to a bitmap on the next line.
 */
public class SaveAutoOfferLayout extends LinearLayout {

    private TextView mTvTitle;
    private TextView mTvFormula;
    private TextView mTvRate;
    private LinearLayout mLlTable;
    private TextView mTvRemark;

    public SaveAutoOfferLayout(Context context) {
        this(context, null);
    }

    public SaveAutoOfferLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.layout_save_offer, this);
        mTvTitle = findViewById(R.id.save_tv_title);
        mTvFormula = findViewById(R.id.save_tv_formula_desc);
        mTvRate = findViewById(R.id.save_tv_parities);
        mLlTable = findViewById(R.id.save_ll_table);
        mTvRemark = findViewById(R.id.save_tv_remark);
    }

    /**
     * The rows' cells as they are in the table, one column per width. The widths are
     * dto.getComWeights(), read once here (each read widens them by 100).
     */
    public void setData(SaveAutoOfferImgDto dto) {
        List<Integer> weights = dto.getComWeights();
        mTvTitle.setText(dto.title);
        mTvFormula.setVisibility(TextUtils.isEmpty(dto.formula) ? GONE : VISIBLE);
        mTvFormula.setText("换算价格 = " + dto.formula);
        mTvRate.setText("汇率：" + dto.rate);

        mLlTable.removeAllViews();
        if (dto.data != null && weights != null) {
            int column = Math.min(weights.size(), OfferAutoDataUtils.MAX_COLUMN);
            for (OfferAutoAddBean bean : dto.data) {
                LinearLayout row = createRow();
                for (int i = 0; i < column; i++) {
                    addCell(row, OfferAutoDataUtils.getCell(bean, i), weights.get(i));
                }
            }
        }

        mTvRemark.setVisibility(TextUtils.isEmpty(dto.remark) ? GONE : VISIBLE);
        mTvRemark.setText("备注：" + dto.remark);
    }

    /**
     * 添加一行，每行下面一条分隔线
     */
    private LinearLayout createRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        mLlTable.addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        View line = new View(getContext());
        line.setBackgroundColor(getResources().getColor(R.color.color_d8));
        mLlTable.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        return row;
    }

    private void addCell(LinearLayout row, String text, int width) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(getResources().getColor(R.color.color_333));
        tv.setTextSize(14);
        int padding = DensityUtils.dipToPixels(getContext(), 8);
        tv.setPadding(0, padding, 0, padding);
        tv.setText(text);
        row.addView(tv, new LayoutParams(width, LayoutParams.WRAP_CONTENT));
    }
}
