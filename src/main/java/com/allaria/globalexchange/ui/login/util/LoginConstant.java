/*
 * Integer user-state codes; LoginUtil.getUserState returns either the stored getP() value or
 * USER_STATE_NORMAL.
 */
package com.allaria.globalexchange.ui.login.util;

public class LoginConstant {

    /*正常*/
    public static final int USER_STATE_NORMAL = 0;
    /*锁定 不可登录*/
    public static final int USER_STATE_LOCK = -2;
    /* 冻结 在主界面提示*/
    public static final int USER_STATE_FROZEN = -1;
}
