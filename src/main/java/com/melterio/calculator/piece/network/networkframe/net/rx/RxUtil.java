package com.melterio.calculator.piece.network.networkframe.net.rx;

import com.melterio.calculator.piece.network.networkframe.net.exception.ApiException;

import rx.Observable;

public class RxUtil {

    /** Code of an answer without a body. */
    public static final int ERROR_EMPTY = 1004;

    /**
     * Passes every answer through whatever its code, since the callers read getCode() themselves.
     * Only an answer without a body becomes an ApiException.
     */
    public static <T> Observable.Transformer<T, T> handleRestfullResult() {
        return observable -> observable.flatMap(t -> t == null
                ? Observable.<T>error(new ApiException(null, ERROR_EMPTY, "服务器返回数据为空"))
                : Observable.just(t));
    }
}
