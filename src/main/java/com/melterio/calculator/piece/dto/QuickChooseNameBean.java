/*
 * Holds one named group of product names for quick picking. getQuickName returns a list of these
 * groups, and saveQuickName and delQuickName also answer with a list of groups.
 */
package com.melterio.calculator.piece.dto;

import java.util.List;

/**
 * A quick-choose group of product names. A new bean has id 0 and a null product_list.
 */
public class QuickChooseNameBean {

    private int id;
    private String group_name;
    /**
     * Null for a new group, so code that adds a name creates the list first. saveQuickName takes
     * the names as one string instead.
     */
    private List<ProductBean> product_list;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public List<ProductBean> getProduct_list() {
        return product_list;
    }

    public void setProduct_list(List<ProductBean> product_list) {
        this.product_list = product_list;
    }

    /**
     * One name of a group; product_name is its JSON key.
     */
    public static class ProductBean {
        private String product_name;

        public String getProduct_name() {
            return product_name;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }
    }
}
