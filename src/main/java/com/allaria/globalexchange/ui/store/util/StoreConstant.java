/*
 * Holds shared constants for store screens: store state codes and the Intent extra keys used to
 * pass store and search data between them.
 */
package com.allaria.globalexchange.ui.store.util;

/**
 * 大商家常量
 */
public class StoreConstant {
    /**
     * 商家的状态
     */
    public static final int STORE_STATE_LOCK = -2;
    /**
     * Store state codes: -2 locked, -1 frozen, 0 normal.
     */
    public static final int STORE_STATE_FROZEN = -1;
    public static final int STORE_STATE_NOMAL = 0;

    /**
     * 大商店跳转时为Intent填充跳转数据的Key
     */
    public static final String INTENT_STORE_ID = "INTENT_STORE_ID";
    /**
     * Each key's string value is spelled the same as its constant name.
     */
    public static final String INTENT_STORE_LAT = "INTENT_STORE_LAT";
    public static final String INTENT_STORE_LON = "INTENT_STORE_LON";
    public static final String INTENT_STORE_ADDRESS = "INTENT_STORE_ADDRESS";

    /**
     * Intent 携带附近搜索关键字
     */
    public static final String INTENT_SEARCH_KEYWORD = "INTENT_SEARCH_KEYWORD";

    /**
     * 主界面搜索
     */
    public static final String INTENT_SEARCH_FROM_HOME = "INTENT_SEARCH_FROM_HOME";
}
