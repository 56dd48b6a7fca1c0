/*
 * Carries the getShareAd answer: a 0/1 switch plus the link, title and content of the share
 * prompt.
 */
package com.melterio.calculator.piece.dto;

/**
 * The share prompt; it is shown only when show is 1.
 */
public class ShareAdBean {

    /**
     * Defaults to 0, so an answer without show leaves the prompt hidden.
     */
    private int show; //1 显示
    private String link;
    private String title;
    private String content;

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
