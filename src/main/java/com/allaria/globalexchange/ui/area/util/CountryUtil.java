/*
 * Filters an area list by a search key, keeping matches in their original order. A key that parses
 * as an int is matched as a substring of each item's getB(), and any other key as a substring of
 * getA().
 */
package com.allaria.globalexchange.ui.area.util;

import android.text.TextUtils;

import com.allaria.globalexchange.ui.area.AreaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 国家数据公共处理类
 */
public class CountryUtil {

    /**
     * 搜索获取新的国家集合数据
     */
    public static List<AreaBean> search(List<AreaBean> areaBeans, String searchKey) throws Exception {
        List<AreaBean> searchAreaBeans;
        if (areaBeans == null || areaBeans.isEmpty()) {
            // Null or empty input yields a new empty list.
            searchAreaBeans = new ArrayList<AreaBean>();
        } else {
            if (!TextUtils.isEmpty(searchKey)) {
                boolean isCode = false;
                try {
                    // The parse only classifies the key: "86" counts as numeric and matches getB()
                    // values containing "86", while "8a" falls back to matching getA().
                    Integer.parseInt(searchKey);
                    isCode = true;
                } catch (Exception ex) {
                }
                searchAreaBeans = new ArrayList<>();
                for (AreaBean countryBean : areaBeans) {
                    if (isCode) {
                        if (countryBean.getB().contains(searchKey)) {
                            searchAreaBeans.add(countryBean);
                        }
                    } else {
                        if (countryBean.getA().contains(searchKey)) {
                            searchAreaBeans.add(countryBean);
                        }
                    }
                }
            } else {
                // An empty or null key returns the caller's list itself, not a copy.
                searchAreaBeans = areaBeans;
            }
        }
        return searchAreaBeans;
    }
}
