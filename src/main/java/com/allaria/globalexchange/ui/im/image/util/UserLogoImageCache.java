/*
 * Keeps a process-wide LruCache of IMImageBean objects keyed by user id. It is reached through the
 * lazily created singleton from getInstance, and put and get read and write that cache.
 */
package com.allaria.globalexchange.ui.im.image.util;

import android.support.v4.util.LruCache;

import com.allaria.globalexchange.ui.im.image.IMImageBean;

public class UserLogoImageCache {

    // 缓存技术的核心类，用于缓存所有下载好的图片，在程序内存达到设定值时会
    // 将最少最近使用的图片移除掉。
    private LruCache<String, IMImageBean> cache;
    private static UserLogoImageCache imageCache = null;

    private UserLogoImageCache() {
        cache = null;
        // 设置图片缓存大小为程序最大可用内存的1/8
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8L);
        // LruCache is not given a sizeOf here, so each entry counts as 1 and the limit is an entry
        // count, not bytes: with a 64 MB heap the cap is 8,388,608 entries.
        cache = new LruCache<String, IMImageBean>(cacheSize);
    }

    public static synchronized UserLogoImageCache getInstance() {
        if (imageCache == null) {
            imageCache = new UserLogoImageCache();
        }
        return imageCache;
    }

    /**
     * Empties the current cache, then swaps in a fresh singleton; later getInstance calls see the
     * new instance, while references to the old one keep its now-empty cache.
     */
    public synchronized void init() {
        clear();
        imageCache = new UserLogoImageCache();
    }

    /**
     * 将一张图片存储到LruCache中。
     *
     * @param key       LruCache的键，这里传入的是用户ID。
     * @param bean      LruCache的值，这里传入从网络上下载的IMImageBean对象。
     */
    public IMImageBean put(String key, IMImageBean bean) {
        if (cache == null) {
            init();
        }
        return cache.put(key, bean);
    }

    /**
     * 从LruCache中获取一个IMImageBean对象。
     *
     * @param key LruCache的键，这里传入的是用户ID。
     */
    public IMImageBean get(String key) {
        if (cache == null) {
            init();
        }
        return cache.get(key);
    }

    public void clear() {
        if (cache != null) {
            cache.evictAll();
        }
    }

}
