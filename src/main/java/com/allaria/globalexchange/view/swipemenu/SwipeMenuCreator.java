package com.allaria.globalexchange.view.swipemenu;

/**
 * 为 SwipeMenuListView 的每一行创建侧滑菜单.
 */
public interface SwipeMenuCreator {

    /**
     * 向菜单里添加菜单项.
     * @param menu 当前行的菜单
     */
    void create(SwipeMenu menu);
}
