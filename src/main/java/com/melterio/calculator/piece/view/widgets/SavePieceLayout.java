/*
 * Builds the share image for a piece set on layout_save_piece. setData draws a header and one row
 * per PieceAddBean, picking columns by the dto's isShowCount, isShowPrice2 and isShowRate flags,
 * then fills the totals lines below. The header and the rows test the same flags, so each cell
 * lands under its title. Null totals and a null remark are shown as empty text through getText.
 */
package com.melterio.calculator.piece.view.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.dto.PieceAddBean;
import com.melterio.calculator.piece.dto.SavePieceImgDto;

import java.util.List;

/**
 * 件套保存/分享图片的布局，不在屏幕上显示。setData fills it at once, so the caller can render it
 * to a bitmap on the next line.
 */
public class SavePieceLayout extends SaveTableLayout {

    private TextView mTvTitle;
    private TextView mTvTotalCount;
    private TextView mTvTotalWeight;
    private TextView mTvTotalMoney;
    private TextView mTvMeanPrice;
    private LinearLayout mLlTotal2;
    private TextView mTvTotalMoney2;
    private TextView mTvMeanPrice2;
    private TextView mTvRemark;

    public SavePieceLayout(Context context) {
        this(context, null);
    }

    public SavePieceLayout(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.layout_save_piece);
        mTvTitle = findViewById(R.id.save_tv_title);
        mTvTotalCount = findViewById(R.id.save_tv_total);
        mTvTotalWeight = findViewById(R.id.save_tv_total_weight);
        mTvTotalMoney = findViewById(R.id.save_tv_total_money);
        mTvMeanPrice = findViewById(R.id.save_tv_mean_price);
        mLlTotal2 = findViewById(R.id.save_ll_total_2);
        mTvTotalMoney2 = findViewById(R.id.save_tv_total_money_2);
        mTvMeanPrice2 = findViewById(R.id.save_tv_mean_price_2);
        mTvRemark = findViewById(R.id.save_tv_remark);
    }

    /**
     * Columns as on screen: 品名, [件数], 重量, 单价, [单价2], 金额 (only while 单价2 is hidden),
     * [占比]. The widths are dto.getComWeights(), each 100 wider than in the table.
     */
    public void setData(SavePieceImgDto dto) {
        // Each column reads a fixed slot whether or not it is shown: 0 品名, 1 件数, 2 重量, 3 单价, 4
        // 单价2, 5 金额, 6 占比. The list therefore needs seven entries, and slots of hidden columns are
        // simply not read.
        List<Integer> weights = dto.getComWeights();
        mTvTitle.setText(dto.title);

        // Clearing first keeps repeated calls from stacking tables.
        mLlTable.removeAllViews();
        LinearLayout header = createRow(true);
        addCell(header, "序号", getRankWidth());
        addCell(header, "品名", weights.get(0));
        if (dto.isShowCount) {
            addCell(header, "件数", weights.get(1));
        }
        addCell(header, "重量", weights.get(2));
        addCell(header, "单价", weights.get(3));
        // 单价2 and 金额 share the position after 单价; exactly one of the two appears, chosen by
        // isShowPrice2.
        if (dto.isShowPrice2) {
            addCell(header, "单价2", weights.get(4));
        } else {
            addCell(header, "金额", weights.get(5));
        }
        if (dto.isShowRate) {
            addCell(header, "占比", weights.get(6));
        }
        if (dto.data != null) {
            for (int i = 0; i < dto.data.size(); i++) {
                PieceAddBean bean = dto.data.get(i);
                LinearLayout row = createRow(false);
                // The 1-based rank comes from the list position, e.g. index 0 shows "1".
                addCell(row, String.valueOf(i + 1), getRankWidth());
                addCell(row, bean.getProduct(), weights.get(0));
                if (dto.isShowCount) {
                    addCell(row, bean.getCount(), weights.get(1));
                }
                addCell(row, bean.getWeight(), weights.get(2));
                addCell(row, bean.getPrice(), weights.get(3));
                if (dto.isShowPrice2) {
                    addCell(row, bean.getPrice2(), weights.get(4));
                } else {
                    addCell(row, bean.getLinePrice(), weights.get(5));
                }
                if (dto.isShowRate) {
                    // "%" is appended only to a non-empty ratio, e.g. "12.5" becomes "12.5%",
                    // while null or "" leaves the cell blank.
                    addCell(row, TextUtils.isEmpty(bean.getWeight_ratio()) ? "" : bean.getWeight_ratio() + "%", weights.get(6));
                }
            }
        }

        // The 总件数 line hides together with the 件数 column.
        mTvTotalCount.setVisibility(dto.isShowCount ? VISIBLE : GONE);
        mTvTotalCount.setText("总件数：" + getText(dto.totalCount));
        mTvTotalWeight.setText("总重量：" + getText(dto.totalWeight));
        mTvTotalMoney.setText("总金额：" + getText(dto.totalMoney));
        mTvMeanPrice.setText("平均价格：" + getText(dto.price));
        // The second totals row appears only when the 单价2 column does, so the totals match the
        // table.
        mLlTotal2.setVisibility(dto.isShowPrice2 ? VISIBLE : GONE);
        mTvTotalMoney2.setText("总金额2：" + getText(dto.totalMoney2));
        mTvMeanPrice2.setText("平均价格2：" + getText(dto.price2));

        mTvRemark.setVisibility(TextUtils.isEmpty(dto.remark) ? GONE : VISIBLE);
        // The remark line is hidden when the remark is empty. getText keeps a null remark from
        // being written as "null".
        mTvRemark.setText("备注：" + getText(dto.remark));
    }

    /**
     * Maps null to "" so a missing total shows only its label.
     */
    private String getText(String text) {
        return text == null ? "" : text;
    }
}
