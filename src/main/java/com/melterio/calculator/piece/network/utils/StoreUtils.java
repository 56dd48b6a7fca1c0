package com.melterio.calculator.piece.network.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melterio.calculator.piece.MyApplication;

/**
 * Persistent store of the session (ConfigStorage) and of flags. clear() logs the user out.
 */
public class StoreUtils {

    private static final String FILE_NAME = "store";

    private static SharedPreferences getSp() {
        return MyApplication.getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static String getString(String key) {
        return getSp().getString(key, null);
    }

    public static void clear() {
        getSp().edit().clear().apply();
    }
}
