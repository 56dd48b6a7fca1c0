/*
 * Carries the getUnRead answer; count is 0 until set, so an absent field reads as none.
 */
package com.melterio.calculator.piece.dto;

/**
 * Number of unread messages.
 */
public class MsgCountBean {

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
