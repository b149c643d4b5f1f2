package com.allaria.globalexchange.utils.glide;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.allaria.globalexchange.utils.FileUtil;

import java.io.File;

public final class GlideCacheDiskCacheFactory extends DiskLruCacheFactory {
    public GlideCacheDiskCacheFactory(final Context context) {
        // Glide's default disk cache name and size (250 MB), used when none is given.
        this(context, DiskCache.Factory.DEFAULT_DISK_CACHE_DIR, DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE);
    }

    public GlideCacheDiskCacheFactory(final Context context, final String diskCacheName, int diskCacheSize) {
        super(new DiskLruCacheFactory.CacheDirectoryGetter() {
            public File getCacheDirectory() {
                File cacheDirectory = FileUtil.getImageCacheFile();
                // Fall back to the app's internal cache dir when no image cache dir is available
                if(cacheDirectory == null) {
                    cacheDirectory = context.getCacheDir();
                    if(cacheDirectory == null) {
                        // Returning null leaves the disk cache with no directory to open.
                        return null;
                    }

                    // The cache name only takes effect on the internal-cache fallback; a directory
                    // from FileUtil is used as it is.
                    if(diskCacheName != null) {
                        return new File(cacheDirectory, diskCacheName);
                    }
                }

                return cacheDirectory;
            }
        }, diskCacheSize);
    }
}
