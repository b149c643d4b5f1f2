/*
 * Builds one equal-width text tab per page of a bound ViewPager and draws a colored indicator
 * under the current tab. setViewPager must come first because notifyDataSetChanged, the tab clicks
 * and the listener all read pager. PageListener feeds scroll position and offset into onDraw,
 * which slides the indicator between two tabs. Selection changes recolor the tab text and scroll
 * the strip to center the chosen tab. setCurrentPosition does the same sync by hand.
 */
package com.allaria.globalexchange.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allaria.globalexchange.R;

/**
 * 与 ViewPager 联动的标签栏：标签文字取自 adapter 的 getPageTitle，均分宽度；
 * 选中的标签文字变色，下方画指示线，点击标签切换页面.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * Kept as one instance so setViewPager can remove it before adding it, which avoids duplicate
     * callbacks when called again.
     */
    private final PageListener pageListener = new PageListener();

    /** 指示线所在的页（滑动时为左边那一页）.*/
    private int currentPosition;
    /** 滑动偏移 0..1.*/
    private float currentPositionOffset;
    /** 选中的页.*/
    private int selectedPosition;

    private Paint rectPaint;
    private int indicatorColor;
    private int textColor;
    private int selectedTextColor;
    private int indicatorHeight;
    private int underlineHeight;
    /**
     * Color of the full-width hairline drawn beneath the indicator.
     */
    private int underlineColor = 0xFFE5E5E5;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport stretches the tab row to at least the strip's width, so the equal weights
        // split that width.
        setFillViewport(true);
        // Container views skip onDraw by default; this turns indicator drawing on.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        float density = context.getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        // At least 1 px, so the hairline stays visible on low-density screens.
        underlineHeight = Math.max(1, (int) (0.5f * density));
        indicatorColor = context.getResources().getColor(R.color.class_selected);
        selectedTextColor = indicatorColor;
        textColor = context.getResources().getColor(R.color.complain_font_hite);

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 绑定 ViewPager（须在 ViewPager.setAdapter 之后调用）.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        currentPositionOffset = 0f;
        notifyDataSetChanged();
    }

    /**
     * 重新生成标签.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // getAdapter() is used without a null check, so the pager needs its adapter before this
        // runs.
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title gives an empty tab, so tab positions still match pages.
            addTab(i, title == null ? "" : title);
        }
        updateTabStyles();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        // Inserting at position keeps each child index equal to its page index, which styling,
        // scrolling and drawing rely on.
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    /**
     * 设置当前选中的标签（ViewPager.setCurrentItem 后同步标签栏）.
     */
    public void setCurrentPosition(int position) {
        currentPosition = position;
        selectedPosition = position;
        currentPositionOffset = 0f;
        updateTabStyles();
        scrollToChild(position);
        invalidate();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View v = tabsContainer.getChildAt(i);
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(i == selectedPosition ? selectedTextColor : textColor);
            }
        }
    }

    private void scrollToChild(int position) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centers the tab, e.g. a tab at left 300 with width 100 in a 400 px strip scrolls to
            // 300 - 150 = 150; clamped at 0 for the first tabs.
            scrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int tabCount = tabsContainer.getChildCount();
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        int height = getHeight();

        // 指示线：滑动时在当前页和下一页之间插值
        View currentTab = tabsContainer.getChildAt(Math.min(currentPosition, tabCount - 1));
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // Linear blend, e.g. offset 0.25 from tab 0..100 to tab 100..200 gives 25..125.
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }

        // The hairline is drawn first so the indicator covers it where they overlap.
        rectPaint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // While dragging, position is the page on the left, so the indicator blends toward
            // position + 1.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
            // The bound check skips scrolling when the tabs are out of date with the adapter.
            if (pager.getAdapter() != null && position < tabsContainer.getChildCount()) {
                scrollToChild(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // On idle the offset is cleared and the indicator snaps to the settled page,
                // removing any leftover fraction.
                currentPosition = pager.getCurrentItem();
                currentPositionOffset = 0f;
                invalidate();
            }
        }
    }
}
