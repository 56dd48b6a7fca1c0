/*
 * Stands in for the carrier one-key login SDK's com.mobile.auth.gatewayauth.TokenResultListener.
 * That SDK is a sign-in service not served by any registry here; this is a plain stand-in, own
 * code written from this app's callers, holding only the members this app calls.
 */
package com.mobile.auth.gatewayauth;

/**
 * Receives the SDK's answers, each a TokenRet as JSON (see TokenRet.fromJson).
 */
public interface TokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
