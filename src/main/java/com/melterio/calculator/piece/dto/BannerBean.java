package com.melterio.calculator.piece.dto;

/**
 * One home banner. id is a String because it goes straight to bannerRead; an empty url makes the
 * banner not clickable.
 */
public class BannerBean {

    private String id;
    private String imgurl;
    private String url;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
