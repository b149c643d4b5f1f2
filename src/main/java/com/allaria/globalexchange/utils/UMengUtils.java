/*
 * Records named analytics events through `MobclickAgent`, using a context kept from the first
 * `getInstance` call.
 */
package com.allaria.globalexchange.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMengUtils {
    private static UMengUtils instance;
    /**
     * Static and set only by the constructor, so contexts passed to later `getInstance` calls are
     * ignored.
     */
    private static Context context;

    private UMengUtils(Context context) {
        UMengUtils.context = context;
    }

    public static UMengUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (UMengUtils.class) {
                if (instance == null) {
                    synchronized (UMengUtils.class) {
                        instance = new UMengUtils(context);
                    }
                }
            }
        }
        return instance;
    }

    public void count(String id) {
        // `id` is passed as the event id.
        MobclickAgent.onEvent(context, id);
    }

}
