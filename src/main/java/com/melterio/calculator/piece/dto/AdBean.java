package com.melterio.calculator.piece.dto;

/**
 * The ad shown on the task entry screens; a tap opens url in WebViewActivity with title and
 * content as the share text.
 */
public class AdBean {

    private String imgurl;
    private String title;
    private String url;
    private String content;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
