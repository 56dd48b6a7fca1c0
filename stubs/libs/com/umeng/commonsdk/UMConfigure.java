/*
 * Plain stand-in for Umeng analytics' UMConfigure (an analytics service): the served artifact's
 * classes fail bytecode verification on the JVM that hosts the app here. Only the members this app
 * calls; it sends nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
