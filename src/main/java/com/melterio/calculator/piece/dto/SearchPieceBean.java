/*
 * Pairs a product name with a checked flag that starts false. The one-argument constructor wraps a
 * bare name, so the plain name lists from searchPiece and searchPieceNames can be wrapped one by
 * one.
 */
package com.melterio.calculator.piece.dto;

/**
 * A product name found by the search, with its checked state in the hit list.
 */
public class SearchPieceBean {

    private String product;
    private boolean checked;

    public SearchPieceBean() {
    }

    public SearchPieceBean(String product) {
        this.product = product;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
