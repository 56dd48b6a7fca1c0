package com.melterio.calculator.piece.dto;

/**
 * An exchange rate in the rate chooser. rate is kept as the text the server sends, because it is
 * handed to the formula as is.
 */
public class ChooseRateBean extends BaseChooseBean {

    private String name;
    private String rate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
