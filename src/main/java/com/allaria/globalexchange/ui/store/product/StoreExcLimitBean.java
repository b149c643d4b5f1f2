/*
 * Adds one string value to BaseBean's response fields. It is kept as text, so callers must parse
 * it before any numeric check.
 */
package com.allaria.globalexchange.ui.store.product;

import com.allaria.globalexchange.base.BaseBean;

/**
 * 商家兑换限额（/c/ln 返回数据）
 */
public class StoreExcLimitBean extends BaseBean {

    /** 该商家当前还可兑换的蓝券额度（整数字符串，<=0 表示不能再兑换） */
    private String b;

    public StoreExcLimitBean() {
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }
}
