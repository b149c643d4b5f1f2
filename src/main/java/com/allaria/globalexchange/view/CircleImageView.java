package com.allaria.globalexchange.view;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * 圆形图片控件（头像、店铺logo）.
 * <p>加载方式同 NetImageView，显示时裁成圆形。</p>
 */
public class CircleImageView extends NetImageView {

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here with defStyleAttr 0.
     */
    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 用 Glide 加载图片.
     * @param tagId 记录当前地址用的 tag key（资源id）
     */
    public void setImageUrl(Context context, String url, int tagId) {
        setImageUrl(context, url, tagId, 0, 0);
    }

    /**
     * 用 Glide 加载图片（头像）.
     * @param tagId 记录当前地址用的 tag key（资源id）
     * @param useSignature 是否使用缓存签名
     * @param signature 缓存签名，变化后同一地址会重新下载
     */
    public void setImageUrl(Context context, String url, int tagId, boolean useSignature, String signature) {
        loadWithSignature(context, url, tagId, useSignature, signature);
    }

    @Override
    protected boolean buildClipPath(Path path, int width, int height) {
        // A circle centred in the view with radius half the shorter side: 200 x 120 px gives
        // centre (100, 60) and radius 60, so a non-square view shows a centred circle.
        path.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        return true;
    }
}
