/*
 * Holds one priced product of an offer, and OfferBean groups these in its nested list. All three
 * values stay the text the user sees, so nothing here parses or checks numbers, and an empty or
 * null price reaches the server as it is.
 */
package com.melterio.calculator.piece.dto;

import java.io.Serializable;

/**
 * One row of an offer (one cell of a recognised offer table). It is sent to the server with
 * fastjson, so the getters below are exactly the JSON keys: product, price, exchange_price.
 */
public class OfferAddBean implements Serializable {

    private String product;
    private String price;
    private String exchange_price; //换算价格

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

    public String getExchange_price() {
        return exchange_price;
    }

    public void setExchange_price(String exchange_price) {
        this.exchange_price = exchange_price;
    }
}
