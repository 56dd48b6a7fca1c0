/*
 * Carries the vipInfo answer. is_vip defaults to 0, so a missing value reads as not a member, and
 * vip_time stays unparsed text.
 */
package com.melterio.calculator.piece.dto;

/**
 * The user's VIP state.
 */
public class VipInfoBean {

    private int is_vip; //1 会员
    private String vip_time; //会员到期时间

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public String getVip_time() {
        return vip_time;
    }

    public void setVip_time(String vip_time) {
        this.vip_time = vip_time;
    }
}
