/*
 * Holds the answers of both getWxOpenID and getWxUserInfo in one type. Each reply fills only the
 * fields it contains, and the rest stay null.
 */
package com.melterio.calculator.piece.dto;

/**
 * WeChat's own reply to oauth2/access_token and userinfo, not wrapped in BaseResp. A successful
 * reply has no errcode, so it stays 0.
 */
public class WxBean {

    /**
     * Any nonzero value marks a failed call, with errmsg as the explanation, so check it before
     * reading the other fields.
     */
    private int errcode;
    private String errmsg;
    /**
     * The value from getWxOpenID is what getWxUserInfo takes as access_token, together with
     * openid, so those two calls must run in that order.
     */
    private String access_token;
    private String openid;
    private String unionid;
    private String nickname;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
