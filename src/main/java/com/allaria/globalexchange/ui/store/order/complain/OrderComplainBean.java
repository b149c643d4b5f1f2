/*
 * Holds four response values on top of BaseBean, three strings and a string array, with plain
 * getters and setters and no checking or conversion.
 */
package com.allaria.globalexchange.ui.store.order.complain;

import com.allaria.globalexchange.base.BaseBean;

/**
 * 订单投诉信息（/e/af 返回数据；code 为 1 表示该订单还没有投诉）
 */
public class OrderComplainBean extends BaseBean {

    /** 投诉内容 */
    private String a;

    /** 投诉图片地址（完整地址） */
    private String[] b;

    /** 平台回复内容（HTML） */
    private String c;

    /** 平台回复时间 */
    private String d;

    public OrderComplainBean() {
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    /**
     * Returns the array reference itself, not a copy, so callers share it with this bean.
     */
    public String[] getB() {
        return b;
    }

    public void setB(String[] b) {
        this.b = b;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }
}
