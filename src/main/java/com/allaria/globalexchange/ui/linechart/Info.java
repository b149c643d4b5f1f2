/*
 * Serializable value holding a chart title and its list of Date points; the list is stored and
 * returned by reference, and toString prints both fields.
 */
package com.allaria.globalexchange.ui.linechart;

import java.io.Serializable;
import java.util.List;

/**
 * 折线图数据：标题和各点.
 */
public class Info implements Serializable {
    /**
     * A fixed identifier, so the serialized form does not depend on a value computed from the
     * class shape.
     */
    private static final long serialVersionUID = 1L;

    /** 图表标题. */
    private String title;

    /** 各点（值 v，横轴文字 t）. */
    private List<Date> date;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Date> getDate() {
        return date;
    }

    public void setDate(List<Date> date) {
        this.date = date;
    }

    public Info() {
    }

    @Override
    public String toString() {
        return "Info [title = " + title + ", date = " + date + "]";
    }
}
