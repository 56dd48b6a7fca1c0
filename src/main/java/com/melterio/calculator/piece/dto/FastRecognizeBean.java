package com.melterio.calculator.piece.dto;

import java.io.Serializable;
import java.util.List;

/**
 * Result of the complex (fast) recognition. It travels to PieceFastCreateActivity as an Intent
 * extra, so it and its rows stay Serializable.
 */
public class FastRecognizeBean implements Serializable {

    private List<PieceAddBean> list;
    private String remark;

    public List<PieceAddBean> getList() {
        return list;
    }

    public void setList(List<PieceAddBean> list) {
        this.list = list;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
