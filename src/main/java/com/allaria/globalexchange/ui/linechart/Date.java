/*
 * One point of the line chart: v is the plotted value and t the x-axis label, as LineChartActivity
 * reads them. The class is package-private, so only this package builds or reads it.
 */
package com.allaria.globalexchange.ui.linechart;

import java.io.Serializable;

class Date implements Serializable {
    private static final long serialVersionUID = 479052216L;

    private float v;
    private String t;

    public float getV() {
        return v;
    }

    public void setV(float v) {
        this.v = v;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public Date() {
    }

    public Date(float v, String t) {
        this.v = v;
        this.t = t;
    }

    @Override
    public String toString() {
        return "KLineBean [v = " + v + ", t = " + t + "]";
    }
}
