package com.melterio.calculator.piece.dto;

import java.util.ArrayList;
import java.util.List;

public class SaveOfferImgDto {
    public List<OfferAddBean> data;
    public String remark;
    public List<Integer> mComWeights;
    public String rate;
    public String formula;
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
