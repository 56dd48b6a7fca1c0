package com.melterio.calculator.piece.dto;

/**
 * A preset product name in the "预设管理" chooser. id is a String because it goes straight to
 * delProduct.
 */
public class ChooseGoodsNameBean extends BaseChooseBean {

    private String id;
    private String product;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }
}
