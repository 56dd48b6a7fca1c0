package com.melterio.calculator.piece.dto;

import java.io.Serializable;

/**
 * Data of every login and register call. ConfigStorage keeps it (user and visitor slots), so it
 * needs a no-arg constructor and setters; a null userinfo means "not registered".
 */
public class LoginBean implements Serializable {

    private Userinfo userinfo;

    public Userinfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(Userinfo userinfo) {
        this.userinfo = userinfo;
    }

    public static class Userinfo implements Serializable {
        private String token;
        private String mobile;
        private String nickname;
        private int is_vip; //1 会员
        private String vip_time; //会员到期时间
        private int has_order; //0 还没有创建过任务

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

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

        public int getHas_order() {
            return has_order;
        }

        public void setHas_order(int has_order) {
            this.has_order = has_order;
        }
    }
}
