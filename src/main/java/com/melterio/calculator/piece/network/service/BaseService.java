package com.melterio.calculator.piece.network.service;

import com.alibaba.fastjson.JSONException;
import com.melterio.calculator.piece.network.callback.ServiceCallback;
import com.melterio.calculator.piece.network.networkframe.net.exception.ApiException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * Turns every failure of a request into an ApiException with a text to show, and hands it to the
 * callback's onError.
 */
public class BaseService {

    public static final int ERROR_UNKNOWN = 1000;
    public static final int ERROR_NETWORK = 1001;
    public static final int ERROR_TIMEOUT = 1002;
    public static final int ERROR_PARSE = 1003;

    public void handlerThrowable(Throwable e, ServiceCallback callback) {
        ApiException ex;
        if (e instanceof ApiException) {
            ex = (ApiException) e;
        } else if (e instanceof SocketTimeoutException) {
            ex = new ApiException(e, ERROR_TIMEOUT, "网络连接超时，请稍后重试");
        } else if (e instanceof UnknownHostException || e instanceof ConnectException) {
            ex = new ApiException(e, ERROR_NETWORK, "网络连接失败，请检查网络");
        } else if (e instanceof HttpException) {
            int code = ((HttpException) e).code();
            ex = new ApiException(e, code, "服务器异常（" + code + "），请稍后重试");
        } else if (e instanceof JSONException || e.getCause() instanceof JSONException) {
            // fastjson's Retrofit converter wraps its parse errors in an IOException
            ex = new ApiException(e, ERROR_PARSE, "数据解析错误");
        } else {
            ex = new ApiException(e, ERROR_UNKNOWN, "请求失败，请稍后重试");
        }
        if (callback != null) {
            callback.onError(ex);
        }
    }
}
