/*
 * Thin wrapper over android.util.Log that logs under one fixed tag and stays silent unless
 * BuildConfig.DEBUG is true.
 */
package com.allaria.globalexchange.utils;

import android.util.Log;

import com.allaria.globalexchange.BuildConfig;

/**
 * 调试日志，只在 DEBUG 版本输出.
 */
public class DebugLog {

    private static final String TAG = "globalexchange";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        if (BuildConfig.DEBUG) Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (BuildConfig.DEBUG) Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (BuildConfig.DEBUG) Log.e(TAG, String.valueOf(msg));
    }

    /**
     * EChan and lyb both forward to e, so they log at error level.
     */
    public static void EChan(String msg) {
        e(msg);
    }

    public static void lyb(String msg) {
        e(msg);
    }
}
