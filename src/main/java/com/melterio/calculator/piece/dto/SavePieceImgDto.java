package com.melterio.calculator.piece.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * Snapshot of a piece calculation; totals and prices are carried as strings.
 */
public class SavePieceImgDto {
    public List<PieceAddBean> data;
    public String totalCount;
    public String totalWeight; //斤
    public String totalMoney; //合计多少钱
    public String totalMoney2; //合计多少钱
    public String price;
    public String price2; //第二件
    public boolean isShowRate = false; //是否显示倍率
    public boolean isShowCount = false; //是否显示总件数
    public boolean isShowPrice2 = false; //第二件是否显示
    public String remark;
    public List<Integer> mComWeights;
    public String title;


    /**
     * A copy with 100 added to every entry, e.g. 20 becomes 120; the stored widths stay as they
     * are, so every call gives the same result.
     */
    public List<Integer> getComWeights() {
        List<Integer> weights = mComWeights == null ? null : new ArrayList<>(mComWeights);
        if (weights != null && weights.size() > 0) {
            for (int i = 0; i < weights.size(); i++) {
                weights.set(i, weights.get(i) + 100);
            }
        }
        return weights;
    }
}
