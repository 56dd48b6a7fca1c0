/*
 * Carries a whole offer between screens and the server: the header fields describe it, list holds
 * its OfferAddBean rows, and the formula and exchange-rate name and value pairs travel with it.
 * getOfferList answers with a list of these. Because the class is Serializable, every field type
 * must stay serializable too, and any new field must be serializable or transient.
 */
package com.melterio.calculator.piece.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A saved offer. It travels as the "offerBean" Intent extra and as fastjson text in event 24, so
 * it stays Serializable with setters. list holds the rows: one group for a manual offer (type 1),
 * one inner list per table row for a recognised one (type 2 table, 3 text).
 */
public class OfferBean implements Serializable {

    /**
     * An int, so a bean built on the device reads 0 until an id is set.
     */
    private int id;
    private int type; //1 手动 2 表格识别 3 文本识别
    private String title;
    private String imgurl;
    private String text_content;
    /**
     * The outer index is a group or table row and the inner index a cell; the list is null until
     * set, so code that iterates it checks first.
     */
    private List<List<OfferAddBean>> list;
    private String formula_name;
    private String formula_text;
    private String exchange_rate_name;
    /**
     * Kept as text like the other values, so a caller parses it before using it as a number.
     */
    private String exchange_rate_value;
    private String remark;
    /**
     * Held as text, so ordering by time needs parsing, or plain string order while every value
     * keeps that exact zero-padded pattern.
     */
    private String createtime; //yyyy-MM-dd HH:mm:ss

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getText_content() {
        return text_content;
    }

    public void setText_content(String text_content) {
        this.text_content = text_content;
    }

    public List<List<OfferAddBean>> getList() {
        return list;
    }

    public void setList(List<List<OfferAddBean>> list) {
        this.list = list;
    }

    public String getFormula_name() {
        return formula_name;
    }

    public void setFormula_name(String formula_name) {
        this.formula_name = formula_name;
    }

    public String getFormula_text() {
        return formula_text;
    }

    public void setFormula_text(String formula_text) {
        this.formula_text = formula_text;
    }

    public String getExchange_rate_name() {
        return exchange_rate_name;
    }

    public void setExchange_rate_name(String exchange_rate_name) {
        this.exchange_rate_name = exchange_rate_name;
    }

    public String getExchange_rate_value() {
        return exchange_rate_value;
    }

    public void setExchange_rate_value(String exchange_rate_value) {
        this.exchange_rate_value = exchange_rate_value;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
