package com.allaria.globalexchange.view.recyclerview;

import android.view.View;

/**
 * 描述：RecyclerView的每一项点击事件监听器.
 */
public interface OnRecyclerItemClickListener {

    /**
     * 当Item发生点击时被调用.
     * @param view 点击的Item.
     * @param position 点击的位置.
     */
    void onItemClick(View view, int position);

}
