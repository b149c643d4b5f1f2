/*
 * Singleton wrapper around Glide for clearing its in-memory image cache.
 */
package com.allaria.globalexchange.utils.glide;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Glide 缓存操作
 */
public class GlideUtils {

    private static GlideUtils instance;

    private GlideUtils() {
    }

    public static synchronized GlideUtils getInstance() {
        if (instance == null) {
            instance = new GlideUtils();
        }
        return instance;
    }

    /**
     * 清除内存缓存（须在主线程调用）
     */
    public void clearMemory(Context context) {
        // Glide requires clearMemory to run on the main thread.
        Glide.get(context).clearMemory();
    }
}
