/*
 * Holds one chart line: a title, a color and the values MAChart plots in order, one per point.
 */
package com.allaria.globalexchange.view;

import java.util.List;

/**
 * MAChart 的一条折线：标题、颜色和各点的数值.
 */
public class LineEntity {

    /** 折线标题.*/
    private String title;
    /** 折线颜色.*/
    private int lineColor;
    /** 各点数值.*/
    private List<Float> lineData;

    public LineEntity() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public List<Float> getLineData() {
        return lineData;
    }

    /**
     * The list is kept as given; null elements are skipped when drawn.
     */
    public void setLineData(List<Float> lineData) {
        this.lineData = lineData;
    }
}
