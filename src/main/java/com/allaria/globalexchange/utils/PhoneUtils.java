/*
 * Reads the installed package's version code and name, with safe defaults, and re-exposes the
 * dp-to-px conversion from DisplayUtils.
 */
package com.allaria.globalexchange.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用版本信息与尺寸换算
 */
public class PhoneUtils {

    /**
     * 当前版本号 versionCode，取不到时为 0
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 当前版本名 versionName，取不到时为 ""
     */
    public static String getVerName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        // Delegates to DisplayUtils, so both give the same rounding.
        return DisplayUtils.dip2px(context, dpValue);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for basic package info only. NameNotFoundException is mapped to null,
            // which the callers turn into 0 or "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
