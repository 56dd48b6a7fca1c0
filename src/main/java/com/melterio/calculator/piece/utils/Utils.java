/*
 * Holds app-wide helpers: a global double-tap guard, a formatter for "label：value" texts that
 * delegates to NumberUtil, and the installed version code.
 */
package com.melterio.calculator.piece.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 通用工具
 */
public class Utils {

    // 两次点击的最小间隔(ms)
    private static final long MIN_CLICK_INTERVAL = 500;
    /**
     * Starts at 0, so the first call always passes. Every screen shares it, so a tap on one screen
     * can block another within the interval.
     */
    private static long lastClickTime;

    /**
     * True when called again within MIN_CLICK_INTERVAL of the last accepted click; the caller then
     * drops the tap. One timestamp for the whole app.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            // A rejected tap does not move the timestamp. With a tap accepted at 1000ms, calls at
            // 1300 and 1499 are rejected and one at 1500 passes.
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Formats the number of a "label：value" text with NumberUtil.formatNumber, e.g.
     * "平均价格：12.50" becomes "平均价格：12.5". The text keeps exactly one full-width colon, as saving
     * reads the value back by splitting on it. Text without a colon is returned as is.
     */
    public static String formatNumber(String text) {
        if (text == null) {
            return null;
        }
        // Only the first full-width colon splits, and an ASCII colon is not recognised. An empty
        // value such as "单价：" stays "单价：", because NumberUtil gives "" for it.
        int index = text.indexOf("：");
        if (index < 0) {
            return text;
        }
        return text.substring(0, index + 1) + NumberUtil.formatNumber(text.substring(index + 1));
    }

    /**
     * The installed build's version code, as its manifest gives it.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always installed
            throw new IllegalStateException(e);
        }
    }
}
