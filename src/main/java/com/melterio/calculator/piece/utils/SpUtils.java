/*
 * Wraps a single private SharedPreferences file with typed getters and setters for strings and
 * booleans.
 */
package com.melterio.calculator.piece.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melterio.calculator.piece.MyApplication;

/**
 * UI caches and flags in the "spname" preferences, the file BaseActivity uses. StoreUtils.clear()
 * on logout does not touch it, so these values survive a logout.
 */
public class SpUtils {

    private static final String SP_NAME = "spname";

    private static SharedPreferences getSp() {
        // Fetched on every call; Android keeps one instance per file name in the process, so this
        // is a lookup and not a reload.
        return MyApplication.getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a following get
        // already sees the value.
        getSp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }
}
