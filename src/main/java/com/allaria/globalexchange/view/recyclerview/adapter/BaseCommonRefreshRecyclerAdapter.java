/*
 * Places header views before the subclass's data rows. Positions below getHeaderCount are headers,
 * and each header gets its own view type counting up from Integer.MIN_VALUE, so onCreateViewHolder
 * can turn the type straight back into the header index. Every other position uses view type 0 and
 * is created and bound by the subclass with the header count subtracted. Headers are wrapped in a
 * plain BaseViewHolder and never bound, because the view already holds its content.
 */
package com.allaria.globalexchange.view.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 带头部视图的 RecyclerView 适配器基类（配合 RefreshRecyclerView.addHeaderView 使用）.
 * <p>头部视图排在最前面；子类只处理真实数据：getRealItemCount、onRealCreateViewHolder、
 * onRealBindViewHolder 里的 position 都是去掉头部之后的位置。</p>
 */
public abstract class BaseCommonRefreshRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** 头部视图的 viewType 起始值（第 i 个头部为 TYPE_HEADER + i）.*/
    private static final int TYPE_HEADER = Integer.MIN_VALUE;

    /**
     * Never null: setHeaderViews replaces null with an empty list.
     */
    private List<View> headerViews = new ArrayList<View>();

    /**
     * 设置头部视图（由 RefreshRecyclerView 在 setAdapter 时传入）.
     */
    public void setHeaderViews(List<View> headerViews) {
        this.headerViews = headerViews == null ? new ArrayList<View>() : headerViews;
        // A full refresh, because changing the header count shifts every data position.
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    /**
     * 真实数据条数（不含头部）.
     */
    public abstract int getRealItemCount();

    /**
     * 创建真实数据的 ViewHolder.
     */
    protected abstract BaseViewHolder onRealCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * 绑定真实数据.
     * @param position 去掉头部之后的位置
     */
    public abstract void onRealBindViewHolder(BaseViewHolder viewHolder, int position);

    @Override
    public int getItemCount() {
        return getHeaderCount() + getRealItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            // Two headers give types MIN_VALUE and MIN_VALUE + 1. Data rows all get type 0.
            return TYPE_HEADER + position;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reverses the offset: (MIN_VALUE + 1) - MIN_VALUE = 1. For type 0 the subtraction
        // overflows to MIN_VALUE, a negative index, so data types fall through to the subclass.
        int headerIndex = viewType - TYPE_HEADER;
        if (headerIndex >= 0 && headerIndex < getHeaderCount()) {
            View headerView = headerViews.get(headerIndex);
            // 瀑布流里头部占满一整行
            if (parent instanceof RecyclerView
                    && ((RecyclerView) parent).getLayoutManager() instanceof StaggeredGridLayoutManager) {
                // Replaces any layout params the header already had.
                StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setFullSpan(true);
                headerView.setLayoutParams(lp);
            }
            return new BaseViewHolder(headerView);
        }
        return onRealCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders are left unbound.
        if (position >= getHeaderCount()) {
            // The cast holds because data holders come from onRealCreateViewHolder, which returns
            // BaseViewHolder.
            onRealBindViewHolder((BaseViewHolder) holder, position - getHeaderCount());
        }
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
