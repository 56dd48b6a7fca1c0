/*
 * Receives one CommonService call's outcome: the parsed answer in onSuccess or an ApiException in
 * onError. The server's own status must be checked inside onSuccess.
 */
package com.melterio.calculator.piece.network.callback;

import com.melterio.calculator.piece.network.networkframe.net.exception.ApiException;

/**
 * Result of one CommonService call, delivered on the main thread. onSuccess gets every answer
 * the server sends, whatever its code; onError gets transport and parse failures.
 */
public interface ServiceCallback<T> {

    void onSuccess(T data);

    void onError(ApiException e);
}
