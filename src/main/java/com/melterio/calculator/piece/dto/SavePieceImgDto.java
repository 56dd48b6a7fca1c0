package com.melterio.calculator.piece.dto;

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
     * Adds 100 to every entry in place on each call, e.g. 20 becomes 120, and a second call makes
     * it 220.
     */
    public List<Integer> getComWeights() {
        if (mComWeights != null && mComWeights.size() > 0) {
            for (int i = 0; i < mComWeights.size(); i++) {
                mComWeights.set(i, mComWeights.get(i) + 100);
            }
        }
        return mComWeights;
    }
}
