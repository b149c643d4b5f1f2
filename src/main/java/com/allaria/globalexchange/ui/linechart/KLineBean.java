/*
 * Top-level reply of the chart data request, parsed from JSON by LineChartActivity. code is the
 * status, where 200 is treated as success, and info carries the chart title and point list read
 * through getTitle and getDate.
 */
package com.allaria.globalexchange.ui.linechart;

import java.io.Serializable;

public class KLineBean implements Serializable {
    private static final long serialVersionUID = 479052216L;

    private Info info;

    private long code;


    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public long getCode() {
        return code;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public KLineBean() {
    }

    public KLineBean(Info info, long code) {
        this.info = info;
        this.code = code;
    }

    @Override
    public String toString() {
        return "KLineBean [info = " + info + ", code = " + code + "]";
    }
}
