package com.allaria.globalexchange.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 可以在 ScrollView 等容器里按内容撑开的 LinearLayoutManager.
 * <p>recyclerview-v7 23.2 起 LayoutManager 默认自动测量（wrap_content 时按全部子项计算大小），
 * 所以这里不用另外测量。</p>
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    /**
     * Only passes the context through; measuring is left to LinearLayoutManager.
     */
    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
