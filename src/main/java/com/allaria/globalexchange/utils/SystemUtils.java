/*
 * Reports the device's available memory from ActivityManager.
 */
package com.allaria.globalexchange.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 系统信息
 */
public class SystemUtils {

    /**
     * 系统可用内存，单位 KB
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        // availMem is in bytes, so dividing by 1024 gives KB: 2,147,483,648 bytes becomes
        // 2,097,152 KB.
        return memoryInfo.availMem / 1024;
    }
}
