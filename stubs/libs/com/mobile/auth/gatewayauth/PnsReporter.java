/*
 * Stands in for the carrier one-key login SDK's com.mobile.auth.gatewayauth.PnsReporter. That SDK
 * is a sign-in service not served by any registry here; this is a plain stand-in, own code written
 * from this app's callers, holding only the members this app calls.
 */
package com.mobile.auth.gatewayauth;

public class PnsReporter {

    /**
     * The stand-in keeps no log, so this changes nothing.
     */
    public void setLoggerEnable(boolean enable) {
    }
}
