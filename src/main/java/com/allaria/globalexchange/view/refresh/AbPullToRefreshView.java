/*
 * Places the single content child between a header and a footer progress indicator that both start
 * at zero height. Vertical drags at the content's top or bottom edge are turned into indicator
 * height. onInterceptTouchEvent takes the gesture once a drag passes the touch slop in a direction
 * canPullDown or canPullUp allows. onTouchEvent then grows the indicator by half the finger
 * travel, and on a release past refreshHeight it holds the indicator at that height and calls the
 * listener. headerRefreshing and footerLoading block any new pull until the matching finish method
 * collapses the indicator, so header and footer never run at the same time.
 */
package com.allaria.globalexchange.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 下拉刷新、上拉加载更多的容器（竖直 LinearLayout，内容是布局里的子控件，通常是一个列表）
 * 内容已在顶部时下拉超过阈值松手，回调 OnHeaderRefreshListener；
 * 允许加载更多且内容已在底部时上拉超过阈值松手，回调 OnFooterRefreshListener。
 * 完成后调用 {@link #onHeaderRefreshFinish()} / {@link #onFooterLoadFinish()} 收起。
 */
public class AbPullToRefreshView extends LinearLayout {

    /** 拉动距离 / 手指移动距离 */
    private static final float PULL_RATIO = 0.5f;

    /**
     * Which indicator the current gesture drives. Reset to idle on each down and after each
     * release.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_PULL_UP = 2;

    private FrameLayout headerView;

    private FrameLayout footerView;

    /** 内容控件 */
    private View contentView;

    /** 触发刷新的拉动距离，也是刷新时头部/底部的高度 */
    private int refreshHeight;

    /**
     * Minimum finger travel before a move counts as a pull.
     */
    private int touchSlop;

    /**
     * Reference Y for the pull. Reset when the pull is claimed, so the indicator grows from zero
     * instead of jumping by the slop.
     */
    private float downY;

    private int pullState = STATE_IDLE;

    private boolean headerRefreshing = false;

    private boolean footerLoading = false;

    private boolean loadMoreEnable = true;

    private OnHeaderRefreshListener onHeaderRefreshListener;

    private OnFooterRefreshListener onFooterRefreshListener;

    public AbPullToRefreshView(Context context) {
        this(context, null);
    }

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 50dp in pixels: 100px at density 2.0, which takes 200px of finger travel to reach.
        refreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = createIndicator(context);
        footerView = createIndicator(context);
    }

    /** 头部/底部：居中的进度圈，默认高度 0 */
    private FrameLayout createIndicator(Context context) {
        FrameLayout layout = new FrameLayout(context);
        ProgressBar progressBar = new ProgressBar(context);
        // Progress circle at 3/5 of refreshHeight: 60px when refreshHeight is 100.
        int size = refreshHeight * 3 / 5;
        layout.addView(progressBar, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        // LinearLayout params, which setIndicatorHeight later casts to.
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        return layout;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
            // 内容占满头部和底部之外的空间
            LayoutParams params = (LayoutParams) contentView.getLayoutParams();
            // Height 0 with weight 1 lets the content shrink as the indicators grow.
            params.height = 0;
            params.weight = 1;
            contentView.setLayoutParams(params);
        }
        // Runs after inflation, so index 0 was still the content when it was read above. The
        // header then goes first and the footer last.
        addView(headerView, 0);
        addView(footerView);
    }

    public void setLoadMoreEnable(boolean enable) {
        this.loadMoreEnable = enable;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        this.onHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        this.onFooterRefreshListener = listener;
    }

    /**
     * 刷新完成，收起头部
     */
    public void onHeaderRefreshFinish() {
        headerRefreshing = false;
        // Only collapses the header. Calling it with no refresh running just sets the height to 0
        // again.
        setIndicatorHeight(headerView, 0);
    }

    /**
     * 加载更多完成，收起底部
     */
    public void onFooterLoadFinish() {
        footerLoading = false;
        setIndicatorHeight(footerView, 0);
    }

    private boolean canPullDown() {
        // A scroll direction of -1 tests toward the top, so a pull down is allowed only when the
        // content cannot scroll up any further.
        return onHeaderRefreshListener != null && !headerRefreshing && !footerLoading
                && contentView != null && !contentView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        // Also needs loadMoreEnable, and a direction of 1 tests toward the bottom.
        return loadMoreEnable && onFooterRefreshListener != null && !headerRefreshing && !footerLoading
                && contentView != null && !contentView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Each new gesture starts idle from this point.
                pullState = STATE_IDLE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && canPullDown()) {
                    pullState = STATE_PULL_DOWN;
                    // Measures the pull from where it was claimed.
                    downY = ev.getY();
                    // Returning true takes the rest of the gesture from the content, and
                    // onTouchEvent receives the following moves.
                    return true;
                } else if (dy < -touchSlop && canPullUp()) {
                    pullState = STATE_PULL_UP;
                    downY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        // Down events are not intercepted, so the content still gets them.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 内容没有处理的按下，从这里开始判断拉动
                downY = event.getY();
                pullState = STATE_IDLE;
                // Returning true keeps the later moves of this gesture coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = event.getY() - downY;
                if (pullState == STATE_IDLE) {
                    if (dy > touchSlop && canPullDown()) {
                        pullState = STATE_PULL_DOWN;
                    } else if (dy < -touchSlop && canPullUp()) {
                        pullState = STATE_PULL_UP;
                    }
                    downY = event.getY();
                } else if (pullState == STATE_PULL_DOWN) {
                    // Finger travel is halved: 240px down gives a 120px header, past a 100px
                    // threshold. Moving back above the start point clamps to 0.
                    setIndicatorHeight(headerView, (int) (Math.max(0, dy) * PULL_RATIO));
                } else if (pullState == STATE_PULL_UP) {
                    setIndicatorHeight(footerView, (int) (Math.max(0, -dy) * PULL_RATIO));
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullState == STATE_PULL_DOWN) {
                    // ACTION_CANCEL always collapses. Only a real lift past the threshold starts a
                    // refresh.
                    if (event.getAction() == MotionEvent.ACTION_UP
                            && headerView.getLayoutParams().height >= refreshHeight) {
                        startHeaderRefresh();
                    } else {
                        setIndicatorHeight(headerView, 0);
                    }
                } else if (pullState == STATE_PULL_UP) {
                    if (event.getAction() == MotionEvent.ACTION_UP
                            && footerView.getLayoutParams().height >= refreshHeight) {
                        startFooterLoad();
                    } else {
                        setIndicatorHeight(footerView, 0);
                    }
                }
                pullState = STATE_IDLE;
                return true;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void startHeaderRefresh() {
        // The flag is set before the listener runs, so a listener that calls onHeaderRefreshFinish
        // at once leaves it false, not stuck true.
        headerRefreshing = true;
        setIndicatorHeight(headerView, refreshHeight);
        if (onHeaderRefreshListener != null) {
            onHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    private void startFooterLoad() {
        // Set before the callback for the same reason as in startHeaderRefresh.
        footerLoading = true;
        setIndicatorHeight(footerView, refreshHeight);
        if (onFooterRefreshListener != null) {
            onFooterRefreshListener.onFooterRefresh(this);
        }
    }

    private void setIndicatorHeight(View indicator, int height) {
        // 最多拉出 3 倍刷新高度
        height = Math.min(height, refreshHeight * 3);
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        // Skips setLayoutParams, which requests a new layout, when the height has not changed.
        if (params.height != height) {
            params.height = height;
            indicator.setLayoutParams(params);
        }
    }

    /**
     * 下拉刷新监听
     */
    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    /**
     * 上拉加载更多监听
     */
    public interface OnFooterRefreshListener {
        void onFooterRefresh(AbPullToRefreshView view);
    }
}
