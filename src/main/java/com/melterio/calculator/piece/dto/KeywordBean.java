package com.melterio.calculator.piece.dto;

/**
 * One saved search keyword, as stored by addKeyword.
 */
public class KeywordBean {

    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
