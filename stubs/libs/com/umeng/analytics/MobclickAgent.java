/*
 * Plain stand-in for Umeng analytics' MobclickAgent (an analytics service): the served artifact's
 * classes fail bytecode verification on the JVM that hosts the app here. Only the members this app
 * calls; events are logged, nothing is sent.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public enum EScenarioType { E_UM_NORMAL }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void onEvent(Context context, String eventId) {
        Log.d("MobclickAgent", "event " + eventId);
    }

    public static void onKillProcess(Context context) {
    }
}
