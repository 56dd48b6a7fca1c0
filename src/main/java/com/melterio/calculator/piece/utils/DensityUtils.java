package com.melterio.calculator.piece.utils;

import android.content.Context;

import com.melterio.calculator.piece.MyApplication;

/**
 * 屏幕尺寸和单位换算
 */
public class DensityUtils {

    /**
     * 屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度(px)
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度(px), read from the framework dimen "status_bar_height". 0 when the system has none.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * dp转px, with the application context.
     */
    public static int dipToPixels(int dp) {
        return dipToPixels(MyApplication.getApplication(), dp);
    }

    /**
     * dp转px
     */
    public static int dipToPixels(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
