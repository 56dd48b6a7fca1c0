package com.melterio.calculator.piece.dto;

/**
 * A message of the message list. id is a String because it goes straight to getMsgInfo;
 * is_read is 1 once opened.
 */
public class MsgBean {

    private String id;
    private String title;
    private String url;
    private int is_read; //1 已读 0 未读
    private String createtime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
