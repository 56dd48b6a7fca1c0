/*
 * Carries one product line of a piece task, and PieceBean keeps a list of these as its rows. Each
 * value stays the raw text of its input, so both empty and null values reach the server. Any
 * arithmetic on a line must parse its fields first and handle those cases.
 */
package com.melterio.calculator.piece.dto;

import java.io.Serializable;

/**
 * One row of a piece calculation. It is sent with fastjson (nulls kept), so the getters below are
 * exactly the JSON keys: product, count, weight, price, price2, linePrice, weight_ratio. Every
 * value is the text as typed and may be null.
 */
public class PieceAddBean implements Serializable {

    private String product;
    private String count;
    private String weight;
    private String price;
    private String price2; //第二件
    /**
     * The key is exactly "linePrice", in camel case unlike the snake_case keys around it, so
     * renaming the getter changes the JSON the server receives.
     */
    private String linePrice; //行金额
    private String weight_ratio; //倍率

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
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

    public String getLinePrice() {
        return linePrice;
    }

    public void setLinePrice(String linePrice) {
        this.linePrice = linePrice;
    }

    public String getWeight_ratio() {
        return weight_ratio;
    }

    public void setWeight_ratio(String weight_ratio) {
        this.weight_ratio = weight_ratio;
    }
}
