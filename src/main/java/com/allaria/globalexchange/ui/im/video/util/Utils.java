/*
 * Reports whether the device runs Android 4.1 (API 16, JELLY_BEAN) or newer.
 */
package com.allaria.globalexchange.ui.im.video.util;

import android.os.Build;

/**
 * 描述：系统版本判断
 */
public class Utils {

    /**
     * 是否为 Android 4.1 (JELLY_BEAN) 及以上
     */
    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
