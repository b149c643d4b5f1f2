/*
 * Shows a paged banner of network images with a row of dots below it, and moves to the next page
 * every interval while the view is attached, the host is resumed and there are at least two
 * images. setImageUris rebuilds the image pages and the dots together, so dot i always belongs to
 * page i, then goes back to page 0 and restarts playback. Autoplay is one Runnable that posts
 * itself again on a main-looper Handler. The isPlaying flag stops repeated startPlay calls from
 * queuing a second chain, and stopPlay clears the flag and removes any pending post.
 */
package com.allaria.globalexchange.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allaria.globalexchange.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播广告图：ViewPager + 底部圆点指示器，每 3 秒自动翻到下一张.
 * <p>setImageUris 设置图片地址和点击回调；页面 onResume/onPause 时调用同名方法开始/停止自动轮播。</p>
 */
public class SlideShowView extends FrameLayout {

    /** 自动轮播间隔（毫秒）.*/
    private static final long INTERVAL = 3000;

    private ViewPager viewPager;
    private LinearLayout dotLayout;
    /**
     * Page views shared with the adapter. The index matches the dot index and the position passed
     * to the click listener.
     */
    private List<View> imageViews = new ArrayList<View>();
    private ImageCycleViewListener imageCycleViewListener;
    /**
     * Uses the main looper, so playRunnable changes the ViewPager on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /** 页面是否处于前台（onPause 之后为 false）.*/
    private boolean isResumed = true;
    /**
     * True while a playRunnable post is pending. It stops startPlay from starting a second,
     * parallel chain.
     */
    private boolean isPlaying;
    private int dotSize;

    public SlideShowView(Context context) {
        this(context, null);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // 6dp in pixels, for example 12px at density 2.0.
        dotSize = (int) (6 * density);

        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        dotLayout = new LinearLayout(context);
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        dotLayout.setGravity(Gravity.CENTER);
        LayoutParams dotParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        dotParams.bottomMargin = (int) (8 * density);
        addView(dotLayout, dotParams);

        // The adapter reads imageViews directly, so each change to that list must be followed by
        // notifyDataSetChanged.
        viewPager.setAdapter(new SlidePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted dot in step with swipes by hand as well as autoplay moves.
                updateDots(position);
            }
        });
    }

    /**
     * 设置轮播图片.
     * @param imageUris 图片地址
     * @param listener 图片点击回调，可以为 null
     */
    public void setImageUris(List<String> imageUris, ImageCycleViewListener listener) {
        this.imageCycleViewListener = listener;
        // Stops first so a pending tick cannot move the pager while its pages are being replaced.
        stopPlay();
        imageViews.clear();
        dotLayout.removeAllViews();
        if (imageUris != null) {
            for (int i = 0; i < imageUris.size(); i++) {
                NetImageView imageView = new NetImageView(getContext());
                imageView.setIsNeedRound(false);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setDefaultImage(R.mipmap.default_banner);
                imageView.setImageUrl(imageUris.get(i));
                // Final copy captured by the listener, so each image reports its own index.
                final int position = i;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener may be null, in which case the click is ignored.
                        if (imageCycleViewListener != null) {
                            imageCycleViewListener.onImageClick(position, v);
                        }
                    }
                });
                imageViews.add(imageView);

                View dot = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
                // Half a dot on each side, so neighbouring dots are one dot diameter apart, for
                // example 12px at density 2.0.
                lp.leftMargin = dotSize / 2;
                lp.rightMargin = dotSize / 2;
                dotLayout.addView(dot, lp);
            }
        }
        // 只有一张图时不显示指示器
        dotLayout.setVisibility(imageViews.size() > 1 ? View.VISIBLE : View.GONE);
        // Because getItemPosition returns POSITION_NONE, this makes the pager drop every old page
        // and create the new ones.
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
        // Called directly so the dots are correct even if no page-change callback fires. With no
        // images there are no dots and nothing changes.
        updateDots(0);
        // Does nothing with fewer than two images, so a single banner stays still with its dots
        // hidden.
        startPlay();
    }

    /**
     * 页面 onResume 时调用：开始自动轮播.
     */
    public void onResume() {
        // Set before startPlay, which checks this flag.
        isResumed = true;
        startPlay();
    }

    /**
     * 页面 onPause 时调用：停止自动轮播.
     */
    public void onPause() {
        isResumed = false;
        stopPlay();
    }

    private void startPlay() {
        // getWindowToken is null before the view is attached. onAttachedToWindow calls this again
        // once it is.
        if (!isPlaying && isResumed && imageViews.size() > 1 && getWindowToken() != null) {
            isPlaying = true;
            // The first move happens one interval after start, not at once.
            handler.postDelayed(playRunnable, INTERVAL);
        }
    }

    private void stopPlay() {
        isPlaying = false;
        // Clearing the flag as well as removing the post lets the next startPlay queue a new
        // chain.
        handler.removeCallbacks(playRunnable);
    }

    private Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            if (imageViews.size() > 1) {
                // Wraps to the first page. With 3 images, page 2 goes to (2 + 1) % 3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
                // Posts itself again to keep cycling until stopPlay removes it.
                handler.postDelayed(this, INTERVAL);
            } else {
                // Fewer than two pages now, so the chain ends. The cleared flag lets a later
                // startPlay begin again.
                isPlaying = false;
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts playback that was skipped earlier because there was no window token.
        startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops before detaching so no ticks run for a view that is off screen.
        stopPlay();
        super.onDetachedFromWindow();
    }

    private void updateDots(int selected) {
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            // A new oval for each dot on every call: opaque white for the selected index,
            // half-transparent white for the others. An index with no matching dot leaves every
            // dot dim.
            drawable.setColor(i == selected ? 0xFFFFFFFF : 0x80FFFFFF);
            dotLayout.getChildAt(i).setBackgroundDrawable(drawable);
        }
    }

    private class SlidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are the stored views themselves, added to and removed from the container as
            // the pager needs them.
            View view = imageViews.get(position);
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Returns the view itself as the page key, which is why isViewFromObject compares by
            // identity.
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 图片整组替换时让 ViewPager 重建所有页面
            return POSITION_NONE;
        }
    }

    /**
     * 轮播图点击回调.
     */
    public interface ImageCycleViewListener {
        /**
         * @param position 图片位置
         * @param imageView 被点击的图片
         */
        void onImageClick(int position, View imageView);
    }
}
