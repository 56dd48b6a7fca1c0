/*
 * Carries a whole piece task between screens and the server. The header fields identify the task,
 * list holds its PieceAddBean rows, and three 0/1 flags choose which optional columns show. The
 * avg and total fields keep the summary as displayed text. getPieceList returns these, and
 * searchProduct returns them with product, price and price2 set for the matched item. Because the
 * class is Serializable, any new field must be serializable or marked transient.
 */
package com.melterio.calculator.piece.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A saved piece task. It travels as the "pieceBean" Intent extra and as fastjson text in event
 * 25, so it stays Serializable with setters. Totals are Strings because they come from the
 * labels as text. product, price and price2 are filled only in search results.
 */
public class PieceBean implements Serializable {

    /**
     * An int, so a bean built on the device reads 0 until an id is set.
     */
    private int id;
    private int type; //1 手动 2 表格识别 3 复杂识别
    private String title;
    private String imgurl;
    /**
     * Null until set, so code that iterates it checks first.
     */
    private List<PieceAddBean> list;
    /**
     * The three flags are ints holding 0 or 1, and an unset flag reads 0, which is the hide value.
     */
    private int show_count; //是否显示总件数 0/1
    private int show_price2; //是否显示第二件 0/1
    private int show_weight_ratio; //是否显示倍率 0/1
    /**
     * The averages and totals hold text, so a caller that needs arithmetic parses them and handles
     * an empty or null value before doing so.
     */
    private String avg_price;
    private String avg_price2;
    private String total_weight;
    private String total_price;
    private String total_price2;
    private String total_count;
    private String remark;
    /**
     * Held as text, so ordering by time needs parsing, or plain string order while every value
     * keeps the zero-padded pattern.
     */
    private String createtime; //yyyy-MM-dd HH:mm:ss
    /**
     * These three share names with PieceAddBean's fields but sit on the task itself, so they
     * describe the matched item, not a row.
     */
    private String product;
    private String price;
    private String price2;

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

    public List<PieceAddBean> getList() {
        return list;
    }

    public void setList(List<PieceAddBean> list) {
        this.list = list;
    }

    public int getShow_count() {
        return show_count;
    }

    public void setShow_count(int show_count) {
        this.show_count = show_count;
    }

    public int getShow_price2() {
        return show_price2;
    }

    public void setShow_price2(int show_price2) {
        this.show_price2 = show_price2;
    }

    public int getShow_weight_ratio() {
        return show_weight_ratio;
    }

    public void setShow_weight_ratio(int show_weight_ratio) {
        this.show_weight_ratio = show_weight_ratio;
    }

    public String getAvg_price() {
        return avg_price;
    }

    public void setAvg_price(String avg_price) {
        this.avg_price = avg_price;
    }

    public String getAvg_price2() {
        return avg_price2;
    }

    public void setAvg_price2(String avg_price2) {
        this.avg_price2 = avg_price2;
    }

    public String getTotal_weight() {
        return total_weight;
    }

    public void setTotal_weight(String total_weight) {
        this.total_weight = total_weight;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getTotal_price2() {
        return total_price2;
    }

    public void setTotal_price2(String total_price2) {
        this.total_price2 = total_price2;
    }

    public String getTotal_count() {
        return total_count;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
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

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice2() {
        return price2;
    }

    public void setPrice2(String price2) {
        this.price2 = price2;
    }
}
