/*
 * Carries the merchant's total like count, field a, as returned after a like request.
 */
package com.allaria.globalexchange.ui.store;

import com.allaria.globalexchange.base.BaseBean;

/**
 * 商家点赞（/c/ac 返回数据）
 */
public class PraiseBean extends BaseBean {

    /** 点赞后商家的点赞总数 */
    private int a;

    public PraiseBean() {
    }

    public int getA() {
        return a;
    }

    public void setA(int a) {
        this.a = a;
    }
}
