package com.melterio.calculator.piece.dto;

import java.util.List;

public class SaveOfferImgDto {
    public List<OfferAddBean> data;
    public String remark;
    public List<Integer> mComWeights;
    public String rate;
    public String formula;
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
