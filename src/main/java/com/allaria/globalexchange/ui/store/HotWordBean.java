/*
 * Holds the hot-word strings from the search suggestion response in a single list field, a, which
 * may be null if unset.
 */
package com.allaria.globalexchange.ui.store;

import com.allaria.globalexchange.base.BaseBean;

import java.util.List;

/**
 * 搜索热词（/c/ar 返回数据）
 */
public class HotWordBean extends BaseBean {

    /** 与输入关键字匹配的热词列表 */
    private List<String> a;

    public HotWordBean() {
    }

    public List<String> getA() {
        return a;
    }

    public void setA(List<String> a) {
        this.a = a;
    }
}
