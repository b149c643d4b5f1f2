/*
 * Checks whether a given activity class is at the top of the most recent running task, returning
 * false instead of failing on null or empty input, an empty task list or any exception.
 */
package com.allaria.globalexchange.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * 应用状态
 */
public class AppUtils {

    /**
     * 本应用最上层的界面是否是 className（可以是完整类名，也可以是简单类名）
     */
    public static boolean isActivityForeground(Context context, String className) {
        if (context == null || className == null || className.length() == 0) {
            return false;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks == null || tasks.isEmpty()) {
                return false;
            }
            ComponentName top = tasks.get(0).topActivity;
            if (top == null) {
                return false;
            }
            String topName = top.getClassName();
            // Example: a top activity "com.x.ui.MainActivity" matches "MainActivity" and the full
            // name, but not "Activity", because a dot must come right before the simple name.
            return topName.equals(className) || topName.endsWith("." + className);
        } catch (Exception e) {
            return false;
        }
    }
}
