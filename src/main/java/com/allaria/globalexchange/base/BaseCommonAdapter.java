/*
 * Base list adapter that holds items of type T and builds each row from a layout id that the
 * subclass supplies. getView inflates a row only once, stores the holder from onCreateViewHolder
 * as the row's tag and reads it back when the row is reused, then always calls initData for the
 * position. The data setters refresh the optional empty view but never call notifyDataSetChanged,
 * so callers must do that themselves.
 */
package com.allaria.globalexchange.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.allaria.globalexchange.requestcallback.ClickEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的适配器
 */
public abstract class BaseCommonAdapter<T> extends BaseAdapter {

    /** 数据源.*/
    protected List<T> listSource = new ArrayList<T>();
    protected Context mContext;
    /**
     * Stays null until registerClickEvent is called, so subclasses must check it before use.
     */
    protected ClickEvent clickEvent;
    /**
     * Shared by all rows: getView overwrites it on every call, so inside initData it holds the
     * holder of the row being bound.
     */
    private BaseViewHolder holder;

    protected View emptyView;

    public BaseCommonAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 注册自定义的事件回调接口.
     * @param event 自定义的事件回调接口
     */
    public void registerClickEvent(ClickEvent event) {
        this.clickEvent = event;
    }


    /**
     * 获取数据源.
     * @return 数据源集合
     */
    public List<T> getListSource() {
        return listSource;
    }

    /**
     * 设置数据源, (覆盖数据的方式，使用的之前需要清除数据源)
     * @param list 准备覆盖的数据源
     */
    public void setListSource(List<T> list) {
        // Keeps the caller's list reference and may store null. Later appends add into that same
        // list, and getCount treats null as zero items.
        this.listSource = list;
        judgeShowEmptyView();
    }

    /**
     * 追加数据源.
     * <p>追加数据源：在原有的基础上继续增加数据。</p>
     * @param moreList 准备增加的数据源
     */
    public void appendListSource(List<T> moreList){
        if (moreList == null || moreList.isEmpty()) {
            return;
        }
        if (listSource == null) {
            listSource = new ArrayList<T>();
        }
        listSource.addAll(moreList);
        judgeShowEmptyView();
    }

    /**
     * Only stores the view. Its visibility changes at the next setListSource or appendListSource.
     */
    public void setEmptyView(View view) {
        this.emptyView = view;
    }

    private void judgeShowEmptyView() {
        if (emptyView != null) {
            if (listSource == null || listSource.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getCount() {
        return listSource == null ? 0 : listSource.size();
    }

    @Override
    public Object getItem(int position) {
        return (listSource != null && position < listSource.size()) ? listSource.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取对应的布局id.
     *
     * @return  布局id
     */
    protected abstract int getInflateLayoutId();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            int viewId = getInflateLayoutId();
            // A layout id of zero or below makes getView throw, so getInflateLayoutId must return
            // a real resource id.
            if (viewId > 0) {
                convertView = LayoutInflater.from(mContext).inflate(viewId,parent,false);
                holder = onCreateViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                throw new NullPointerException("view id is zero.");
            }
        } else {
            holder = (BaseViewHolder)convertView.getTag() ;
        }
        initData(convertView, position);
        return convertView;
    }

    protected <T extends View> T bindView(View parentView,int resId) {
        // Unchecked cast: a wrong target type fails with ClassCastException where the result is
        // assigned, not here.
        return (T)(parentView.findViewById(resId));
    }

    /**
     * 视图绑定.
     * <p>比如findViewById的初始化，监听事件，类型强转</p>
     * @param childView 绑定的视图
     * @return 视图持有者
     */
    protected abstract BaseViewHolder onCreateViewHolder(View childView);

    /**
     * 初始化数据和UI控件.
     *
     *@param childView  视图
     *@param position   指定的视图在列表中的位置
     */
    protected abstract void initData(View  childView, int position);

    public abstract  class BaseViewHolder {
        public BaseViewHolder(View view) {}
    }

}
