package com.allaria.globalexchange.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.allaria.globalexchange.utils.ImageLoaderUtils;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 网络图片控件.
 * <p>setImageUrl(String) 用 Universal Image Loader（ImageLoaderUtils 的配置）加载，
 * 带 Context 的 setImageUrl 用 Glide 加载。"mipmap://资源id" 形式的地址直接显示本地资源。</p>
 * <p>默认显示圆角（setIsNeedRound(false) 关闭）。</p>
 */
public class NetImageView extends ImageView {

    /** 本地资源图片的地址前缀.*/
    public static final String MIPMAP_PREFIX = "mipmap://";

    /** 默认图片（加载中、地址为空、加载失败时显示）.*/
    protected int defaultImageRes;

    /** 是否显示圆角.*/
    private boolean isNeedRound = true;

    private float roundRadius;
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();

    public NetImageView(Context context) {
        this(context, null);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The corner radius is 4 dp in pixels, e.g. 8 px at density 2.
        roundRadius = 4 * context.getResources().getDisplayMetrics().density;
        // 4.3 以下硬件加速不支持 clipPath
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * 设置默认图片，并立即显示.
     * @param resId 图片资源id
     */
    public void setDefaultImage(int resId) {
        this.defaultImageRes = resId;
        setImageResource(resId);
    }

    public void setIsNeedRound(boolean isNeedRound) {
        this.isNeedRound = isNeedRound;
        // Redraws so the clip change shows at once.
        invalidate();
    }

    /**
     * 用 Universal Image Loader 加载图片.
     * @param url 图片地址
     */
    public void setImageUrl(String url) {
        if (showMipmap(url)) {
            return;
        }
        // The display options are built from defaultImageRes at call time, so set the default
        // image first.
        ImageLoader.getInstance().displayImage(url, this,
                ImageLoaderUtils.getInstance().getNormalDisplayImageOptions(defaultImageRes));
    }

    /**
     * 用 Glide 加载图片.
     */
    public void setImageUrl(Context context, String url) {
        setImageUrl(context, url, 0, 0, 0);
    }

    /**
     * 用 Glide 加载图片.
     * @param tagId 记录当前地址用的 tag key（资源id），0 表示不记录
     * @param width 加载宽度，<=0 时按控件大小
     * @param height 加载高度，<=0 时按控件大小
     */
    public void setImageUrl(Context context, String url, int tagId, int width, int height) {
        DrawableRequestBuilder<String> builder = glideRequest(context, url, tagId);
        if (builder == null) {
            return;
        }
        // A single positive size is ignored; both must be given.
        if (width > 0 && height > 0) {
            builder = builder.override(width, height);
        }
        builder.into(this);
    }

    /**
     * 生成 Glide 请求；mipmap:// 地址已直接显示时返回 null.
     */
    protected DrawableRequestBuilder<String> glideRequest(Context context, String url, int tagId) {
        if (tagId != 0) {
            // The tag is set before the mipmap check, so local addresses are recorded too.
            setTag(tagId, url);
        }
        if (showMipmap(url)) {
            return null;
        }
        DrawableRequestBuilder<String> builder = Glide.with(context).load(url);
        // With no default image, Glide gets no placeholder or error drawable.
        if (defaultImageRes != 0) {
            builder = builder.placeholder(defaultImageRes).error(defaultImageRes);
        }
        return builder;
    }

    /**
     * 带缓存签名的 Glide 请求（签名变化时重新下载同一地址的图片）.
     */
    protected void loadWithSignature(Context context, String url, int tagId, boolean useSignature, String signature) {
        DrawableRequestBuilder<String> builder = glideRequest(context, url, tagId);
        if (builder == null) {
            return;
        }
        // A missing or empty signature loads with no signature, just as useSignature false does.
        if (useSignature && !TextUtils.isEmpty(signature)) {
            builder = builder.signature(new StringSignature(signature));
        }
        builder.into(this);
    }

    /**
     * "mipmap://资源id" 直接显示本地图片.
     * @return 是否是本地资源地址
     */
    private boolean showMipmap(String url) {
        if (url == null || !url.startsWith(MIPMAP_PREFIX)) {
            return false;
        }
        // Falls back to defaultImageRes when the suffix is not an integer or getResourceName
        // throws for an unknown id.
        int resId = defaultImageRes;
        try {
            resId = Integer.parseInt(url.substring(MIPMAP_PREFIX.length()));
            // Called only to check that the id exists; its result is not used.
            getResources().getResourceName(resId);
        } catch (Exception e) {
            resId = defaultImageRes;
        }
        setImageResource(resId);
        return true;
    }

    /**
     * 裁剪区域：圆角矩形.
     */
    protected boolean buildClipPath(Path path, int width, int height) {
        if (!isNeedRound) {
            return false;
        }
        // The clip covers the full view bounds without regard to padding.
        clipRect.set(0, 0, width, height);
        path.addRoundRect(clipRect, roundRadius, roundRadius, Path.Direction.CW);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        // Zero size or a false result from buildClipPath draws without clipping; the path is reset
        // first so shapes do not pile up across draws.
        if (getWidth() > 0 && getHeight() > 0 && buildClipPath(clipPath, getWidth(), getHeight())) {
            // Save and restore keep the clip from affecting anything drawn after super.onDraw.
            int save = canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.onDraw(canvas);
        }
    }
}
