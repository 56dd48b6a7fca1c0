/*
 * Carries the getRateList answer: list holds the ChooseRateBean entries, while source and
 * updatetime stay plain text with no parsing done here.
 */
package com.melterio.calculator.piece.dto;

import java.util.List;

/**
 * The exchange rates with the name of their source and the time they were updated.
 */
public class RateListBean {

    /**
     * Null until set, so iterate only after a check.
     */
    private List<ChooseRateBean> list;
    private String source;
    private String updatetime;

    public List<ChooseRateBean> getList() {
        return list;
    }

    public void setList(List<ChooseRateBean> list) {
        this.list = list;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
