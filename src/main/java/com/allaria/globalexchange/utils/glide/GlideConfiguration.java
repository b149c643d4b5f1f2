/*
 * Configures Glide as it builds itself: it picks a bitmap decode format from available memory and
 * installs the app's disk cache factory.
 */
package com.allaria.globalexchange.utils.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.utils.SystemUtils;

public class GlideConfiguration implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Glide keeps its request under this tag id instead of the view's plain tag, so the app's
        // own setTag calls don't clash with it.
        ViewTarget.setTagId(R.id.glide_tag);

        // Below 102400 (100 * 1024) in getAvailableMemory's unit, RGB_565 uses two bytes per pixel
        // instead of four.
        if(SystemUtils.getAvailableMemory(context) < 100 * 1024) {
            builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
        } else {
            builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        }

        builder.setDiskCache(new GlideCacheDiskCacheFactory(context));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
