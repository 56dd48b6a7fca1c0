/*
 * Stands in for the carrier one-key login SDK's com.mobile.auth.gatewayauth.model.TokenRet. That
 * SDK is a sign-in service not served by any registry here; this is a plain stand-in, own code
 * written from this app's callers, holding only the members this app calls.
 */
package com.mobile.auth.gatewayauth.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * One answer of the SDK: {"code":"…","msg":"…","token":"…"}. Code "600000" means a token was
 * got.
 */
public class TokenRet {

    private String code;
    private String msg;
    private String token;

    public static TokenRet fromJson(String json) {
        JSONObject object = JSON.parseObject(json);
        TokenRet ret = new TokenRet();
        ret.code = object.getString("code");
        ret.msg = object.getString("msg");
        ret.token = object.getString("token");
        return ret;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
