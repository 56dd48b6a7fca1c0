package com.melterio.calculator.piece.network.networkframe.net;

import android.text.TextUtils;

import com.melterio.calculator.piece.network.ConfigStorage;

import java.util.HashMap;
import java.util.Map;

public class HttpsUtil {

    /**
     * A fresh mutable map for a request body, holding "token" when one is stored.
     */
    public static Map<String, Object> getCommonPostRequest() {
        Map<String, Object> map = new HashMap<>();
        String token = ConfigStorage.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            map.put("token", token);
        }
        return map;
    }
}
