/*
 * Sets item offsets by checking the parent's current LayoutManager on every call. A vertical
 * GridLayoutManager is also a LinearLayoutManager but falls to the vertical branch. spanCount
 * should equal the grid's column count for the first-row test to be right.
 */
package com.allaria.globalexchange.view.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 子项间隔.
 * <p>竖向列表/网格：左右各一半间隔，下方一个间隔，第一行（前 spanCount 项）上方一个间隔；
 * 横向列表：右侧一个间隔，第一项左侧一个间隔。</p>
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    /** 间隔（像素）.*/
    private int space;
    /** 列数，用来判断第一行.*/
    private int spanCount = 1;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            // Each item gets a right gap, and only position 0 also gets a left gap, so the outer
            // edges and the gaps between items are all one space wide.
            outRect.set(position == 0 ? space : 0, 0, space, 0);
        } else {
            // Left is space / 2 and right is the remainder, so odd values still add up: space 5
            // gives 2 left and 3 right. A view with no adapter position gets -1 here and no top
            // gap.
            outRect.set(space / 2, position >= 0 && position < spanCount ? space : 0, space - space / 2, space);
        }
    }
}
