/*
 * Holds one entry of the payHistory answer. Every value except pay_type stays text, so nothing is
 * parsed here.
 */
package com.melterio.calculator.piece.dto;

/**
 * One purchase in the payment history. order_price is a String because it is set as text.
 */
public class PayRecordBean {

    private String paytime_text;
    /**
     * An int that defaults to 0, so an answer without pay_type lands in the "other" case.
     */
    private int pay_type; //1 微信 2 支付宝 其他 ios内购
    private String title;
    /**
     * Text keeps the amount exactly as sent, with no float rounding.
     */
    private String order_price;
    private String mobile;

    public String getPaytime_text() {
        return paytime_text;
    }

    public void setPaytime_text(String paytime_text) {
        this.paytime_text = paytime_text;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrder_price() {
        return order_price;
    }

    public void setOrder_price(String order_price) {
        this.order_price = order_price;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
