/*
 * Keeps its own header list and passes that same list object to a BaseCommonRefreshRecyclerAdapter
 * when the adapter is set and each time a header is added. Any other adapter type is passed
 * through and never sees the headers.
 */
package com.allaria.globalexchange.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.allaria.globalexchange.view.recyclerview.adapter.BaseCommonRefreshRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以添加头部视图的 RecyclerView（下拉刷新由外层 AbPullToRefreshView 处理）.
 * <p>头部视图交给 BaseCommonRefreshRecyclerAdapter 显示，addHeaderView 在 setAdapter 前后调用都可以。</p>
 */
public class RefreshRecyclerView extends RecyclerView {

    /**
     * Passed to the adapter by reference, so the adapter holds this same list.
     */
    private List<View> headerViews = new ArrayList<View>();

    public RefreshRecyclerView(Context context) {
        super(context);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 添加头部视图.
     */
    public void addHeaderView(View view) {
        headerViews.add(view);
        // Calling setHeaderViews again triggers the adapter's full refresh so the new header shows
        // up.
        if (getAdapter() instanceof BaseCommonRefreshRecyclerAdapter) {
            ((BaseCommonRefreshRecyclerAdapter) getAdapter()).setHeaderViews(headerViews);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Headers are handed over before super.setAdapter so the first layout already counts them.
        if (adapter instanceof BaseCommonRefreshRecyclerAdapter) {
            ((BaseCommonRefreshRecyclerAdapter) adapter).setHeaderViews(headerViews);
        }
        super.setAdapter(adapter);
    }
}
