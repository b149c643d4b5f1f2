/*
 * Holds only the nested Section value, which pairs a title with the list position where that group
 * starts. Both fields are set once in the constructor and are visible to this package only.
 */
package com.allaria.globalexchange.view.listview.adapter;

/**
 * 分组列表的分组信息（AreaUtil.getSections 生成）
 */
public class SimpleSectionedListAdapter {

    /**
     * 一个分组：从列表位置 firstPosition 开始，标题 title
     */
    public static class Section {
        int firstPosition;
        CharSequence title;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }
}
