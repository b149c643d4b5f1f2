/*
 * Carries three response values on top of BaseBean's fields: two strings and a string array. There
 * is no logic beyond the getters and setters, and nothing is checked or converted.
 */
package com.allaria.globalexchange.ui.store.order;

import com.allaria.globalexchange.base.BaseBean;

/**
 * 订单投诉信息（旧投诉页，/e/af 返回数据）
 */
public class OrderComplainBean extends BaseBean {

    /** 投诉内容 */
    private String a;

    /** 投诉图片地址 */
    private String[] b;

    /** 平台回复内容 */
    private String c;

    public OrderComplainBean() {
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    /**
     * Returns the stored array reference itself, so changes made by the caller show up in this
     * bean.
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
}
