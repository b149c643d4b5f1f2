/*
 * Resolves the image cache directory and deletes files by path or File.
 */
package com.allaria.globalexchange.utils;

import android.content.Context;

import com.allaria.globalexchange.base.BaseApplication;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    private static final String IMAGE_CACHE_DIR = "image_cache";

    /**
     * 图片缓存目录：优先外部缓存目录，其次内部缓存目录；应用未启动或无法创建时返回 null
     */
    public static File getImageCacheFile() {
        // The application context is static and is null before the application has set it.
        Context context = BaseApplication.appContext;
        if (context == null) {
            return null;
        }
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        if (cacheDir == null) {
            return null;
        }
        File imageDir = new File(cacheDir, IMAGE_CACHE_DIR);
        // mkdirs is tried only when the directory is missing; if it cannot be made, null is
        // returned.
        if (!imageDir.exists() && !imageDir.mkdirs()) {
            return null;
        }
        return imageDir;
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        // Null and empty paths return false before a File is built.
        return deleteFile(new File(path));
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Returns false for a null or missing file; File.delete removes a directory only when it
        // is empty.
        return file.delete();
    }
}
