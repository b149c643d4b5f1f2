/*
 * Checks that input text consists of ASCII digits only.
 */
package com.allaria.globalexchange.utils;

import android.text.TextUtils;

/**
 * 输入内容判断
 */
public class EditTextStringPanduan {

    /**
     * 密码只能由数字组成
     */
    public static boolean isNumString(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // matches needs the whole string to match, so "12a" and " 12" are both false.
        return str.matches("[0-9]+");
    }
}
