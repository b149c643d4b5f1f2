/*
 * Configures the Universal Image Loader singleton and builds the display options used with it.
 * `init` has to run before images are displayed, and it installs `getNormalDisplayImageOptions` as
 * the default for calls that pass no options. Every options method resolves a resource id of 0 to
 * `default_banner`. Each one attaches `AnimRoundedBitmapDisplayer`, which draws the bitmap square
 * or with rounded corners and then fades it in.
 */
package com.allaria.globalexchange.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.allaria.globalexchange.R;

public class ImageLoaderUtils {

    private static ImageLoaderUtils instance;

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public synchronized static ImageLoaderUtils getInstance() {
        if (instance == null) {
            instance = new ImageLoaderUtils();
        }
        return instance;
    }

    public void init(Context context) {
        // Memory-cached decodes are limited to 480x800. Three loader threads run just below normal
        // priority and take tasks in FIFO order. Only one decoded size per URI is kept in memory.
        // The disk cache lives under `FileUtil`'s image directory and names files by hash code.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration
                .Builder(context)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .diskCache(new UnlimitedDiskCache(FileUtil.getImageCacheFile()))
                .diskCacheFileCount(500)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context))
                .imageDecoder(new BaseImageDecoder(true))
                .defaultDisplayImageOptions(getNormalDisplayImageOptions());
        // `ImageLoader` is process-wide, so this call must happen before any view asks it to
        // display an image.
        ImageLoader.getInstance().init(builder.build());
    }

    /**
     * Returns the builder rather than built options so that callers can still set a displayer. The
     * same drawable serves as the loading, empty-URI and failure image. `RGB_565` uses 2 bytes per
     * pixel instead of 4 for `ARGB_8888`, and `IN_SAMPLE_POWER_OF_2` decodes at 1/2, 1/4 and
     * similar sample sizes.
     */
    public DisplayImageOptions.Builder getDefaultDisplayImageOptions(int loadingResId) {
        if (loadingResId == 0) {
            loadingResId = R.mipmap.default_banner;
        }
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingResId)
                .showImageForEmptyUri(loadingResId)
                .showImageOnFail(loadingResId)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(new BitmapFactory.Options());
    }

    public DisplayImageOptions getNormalDisplayImageOptions() {
        return getNormalDisplayImageOptions(R.mipmap.default_banner);
    }

    public DisplayImageOptions getNormalDisplayImageOptions(int loadingResId) {
        // A radius of 0 makes the displayer set the bitmap unrounded, followed by a 1000 ms fade.
        return getDefaultDisplayImageOptions(loadingResId == 0 ? R.mipmap.default_banner : loadingResId)
                .displayer(new AnimRoundedBitmapDisplayer(0, 1000)).build();
    }

    public DisplayImageOptions getRoundDisplayImageOptions() {
        return getRoundDisplayImageOptions(R.mipmap.default_banner);
    }

    public DisplayImageOptions getRoundDisplayImageOptions(int loadingResId) {
        // Same options as the normal ones, but with 20-pixel rounded corners.
        return getDefaultDisplayImageOptions(loadingResId == 0 ? R.mipmap.default_banner : loadingResId)
                .displayer(new AnimRoundedBitmapDisplayer(20, 1000)).build();
    }

    /**
     * Inner (non-static) class, so each instance is tied to an `ImageLoaderUtils` object, such as
     * the one the option methods run on.
     */
    public class AnimRoundedBitmapDisplayer extends RoundedBitmapDisplayer {
        /**
         * Custom animation to play after display; while it is null, `getDefaultAnim` is used.
         */
        private Animation animation;
        private int durationMillis = 1000;
        private boolean animateFromNetwork;
        private boolean animateFromDisk;
        private boolean animateFromMemory;

        public AnimRoundedBitmapDisplayer(int cornerRadiusPixels, int durationMillis, boolean animateFromNetwork, boolean animateFromDisk,
                                          boolean animateFromMemory) {
            super(cornerRadiusPixels);
            this.durationMillis = durationMillis;
            this.animateFromNetwork = animateFromNetwork;
            this.animateFromDisk = animateFromDisk;
            this.animateFromMemory = animateFromMemory;
        }

        /**
         * Chains through the three-argument constructor into the full one with all three source
         * flags true.
         */
        public AnimRoundedBitmapDisplayer(int cornerRadiusPixels, int durationMillis) {
            this(cornerRadiusPixels, 0, durationMillis);
        }

        public AnimRoundedBitmapDisplayer(int cornerRadiusPixels, int marginPixels, int durationMillis) {
            this(cornerRadiusPixels, durationMillis, true, true, true);
        }

        /**
         * Replaces the default fade for every later display by this displayer, including displays
         * for other views that share these options.
         */
        public void setAnimation(Animation animation) {
            this.animation = animation;
        }

        @Override
        public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
            // With no corner radius the bitmap is set directly, skipping the rounded drawable
            // built by `RoundedBitmapDisplayer`.
            if (cornerRadius == 0) imageAware.setImageBitmap(bitmap);
            else super.display(bitmap, imageAware, loadedFrom);
            // Animates only when the flag for the load source is set. With the shorter
            // constructors every flag is true, so network, disk and memory loads all fade.
            if ((animateFromNetwork && loadedFrom == LoadedFrom.NETWORK) ||
                    (animateFromDisk && loadedFrom == LoadedFrom.DISC_CACHE) ||
                    (animateFromMemory && loadedFrom == LoadedFrom.MEMORY_CACHE)) {
                animate(imageAware.getWrappedView());
            }
        }

        public void animate(View imageView) {
            // `getWrappedView` can return null, and in that case there is nothing to animate.
            if (imageView != null) {
                if (animation == null) {
                    imageView.startAnimation(getDefaultAnim());
                } else {
                    imageView.startAnimation(animation);
                }
            }
        }

        public Animation getDefaultAnim() {
            // Opacity goes from 0.5 to 1 over `durationMillis` (1000 ms with the option methods
            // above); the decelerate curve changes it quickly at first and slowly at the end. A
            // new instance is built for each call so views never share one running animation.
            AlphaAnimation fadeImage = new AlphaAnimation(0.5F, 1F);
            fadeImage.setDuration(durationMillis);
            fadeImage.setInterpolator(new DecelerateInterpolator());
            return fadeImage;
        }

    }
}
