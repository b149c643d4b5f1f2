/*
 * Full-screen image pager: initData reads the URL list, the start index and the title from the
 * intent, then sets up the adapter, the start page and the position label. A page-change listener
 * keeps the "n / total" label in step with swiping. Each page is a freshly created NetImageView
 * that is added in instantiateItem and removed in destroyItem.
 */
package com.allaria.globalexchange.ui.store;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.view.NetImageView;

import java.util.ArrayList;

/**
 * 图片墙：左右滑动查看大图。
 * extra "IMAGE_URLS_INTENT" 图片地址列表，"IMAGE_INDEX_INTENT" 先显示第几张，"STORE_NAME_INTENT" 标题
 */
public class PhotoWallActivity extends BaseActivity {

    /**
     * Extra key for an ArrayList<String> of image URLs; a missing list gives an empty pager.
     */
    public static final String IMAGE_URLS_INTENT = "IMAGE_URLS_INTENT";
    /**
     * Extra key for the zero-based start index; an out-of-range value falls back to 0.
     */
    public static final String IMAGE_INDEX_INTENT = "IMAGE_INDEX_INTENT";
    public static final String STORE_NAME_INTENT = "STORE_NAME_INTENT";

    private ViewPager viewPager;
    private TextView indexText;
    /**
     * Never null after initData, so getCount and showIndex can use it without checks.
     */
    private ArrayList<String> imageUrls;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_wall;
    }

    @Override
    protected void findViewById() {
        viewPager = (ViewPager) view.findViewById(R.id.photo_wall_pager);
        indexText = (TextView) view.findViewById(R.id.photo_wall_index);
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra(STORE_NAME_INTENT);
        if (TextUtils.isEmpty(title)) {
            setTitle(R.string.photo_wall_title);
        } else {
            setTitle(title);
        }
        imageUrls = getIntent().getStringArrayListExtra(IMAGE_URLS_INTENT);
        // A missing extra becomes an empty list, so getCount returns 0 and showIndex clears the
        // label instead of showing "1/0".
        if (imageUrls == null) {
            imageUrls = new ArrayList<String>();
        }
        int index = getIntent().getIntExtra(IMAGE_INDEX_INTENT, 0);
        // An out-of-range index is reset to the first image; e.g. index 5 with 3 URLs, or -1,
        // becomes 0, and with no URLs it stays 0.
        if (index < 0 || index >= imageUrls.size()) {
            index = 0;
        }
        viewPager.setAdapter(new PhotoPagerAdapter());
        viewPager.setCurrentItem(index);
        // The label is set directly for the start page rather than left to the page listener.
        showIndex(index);
    }

    @Override
    protected void setListener() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void onHeadRightButton(View v) {

    }

    /**
     * 显示“第几张/共几张”
     */
    private void showIndex(int position) {
        if (imageUrls.isEmpty()) {
            indexText.setText("");
        } else {
            // The position is zero-based, so 1 is added; e.g. position 0 of 4 images passes 1 and
            // 4 to the photo_wall_index format string.
            indexText.setText(getString(R.string.photo_wall_index, position + 1, imageUrls.size()));
        }
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own view, which is why instantiateItem returns the view it
            // adds.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is built for every instantiation; destroyItem removes it, so the pager
            // only keeps the pages near the current one.
            NetImageView imageView = new NetImageView(PhotoWallActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setIsNeedRound(false);
            // The default product image stays visible until the URL image loads, or stays in place
            // if the load fails.
            imageView.setDefaultImage(R.mipmap.default_product);
            imageView.setImageUrl(PhotoWallActivity.this, imageUrls.get(position));
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
