/*
 * Stands in for the carrier one-key login SDK's com.mobile.auth.gatewayauth.PhoneNumberAuthHelper.
 * That SDK is a sign-in service (the carrier confirms the SIM's phone number) not served by any
 * registry here; this is a plain stand-in, own code written from this app's callers, holding only
 * the members this app calls. It shows no page and asks no carrier: getLoginToken answers at once
 * with a token naming a set phone number, which the backend stand-in turns into a login.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

public class PhoneNumberAuthHelper {

    private static PhoneNumberAuthHelper instance;

    private final PnsReporter reporter = new PnsReporter();
    private TokenResultListener listener;

    private PhoneNumberAuthHelper() {
    }

    /**
     * The one helper, its listener replaced by the given one.
     */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void checkEnvAvailable() {
    }

    public void keepAuthPageLandscapeFullSreen(boolean keep) {
    }

    public void keepAllPageHideNavigationBar() {
    }

    public void expandAuthPageCheckedScope(boolean expand) {
    }

    /**
     * Answers on the main thread through the listener set at that time (none: no answer) with
     * onTokenSuccess of {"code":"600000","msg":"…","token":"onekey:<number>"}. The number is the
     * system property "onekey.number", or 13800000000 when it is not set. The timeout is not used.
     */
    public void getLoginToken(Context context, int timeout) {
        String number = System.getProperty("onekey.number", "13800000000");
        JSONObject ret = new JSONObject();
        ret.put("code", "600000");
        ret.put("msg", "success");
        ret.put("token", "onekey:" + number);
        String json = ret.toJSONString();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onTokenSuccess(json);
            }
        });
    }

    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }
}
