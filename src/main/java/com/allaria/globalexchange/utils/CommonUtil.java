/*
 * Lenient string-to-number conversions that return 0 or the input instead of throwing, plus
 * helpers for showing HTML text and copying to the clipboard.
 */
package com.allaria.globalexchange.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 常用的转换方法
 */
public class CommonUtil {

    /**
     * 字符串转 int，空或不是整数时返回 0（"12.0" 这类整数值的小数也可以）
     */
    public static int formatStringToInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        // "12" parses directly. "12.0" fails parseInt and goes through BigDecimal, whose intValue
        // drops the fraction, so "12.7" gives 12. Text such as "abc" fails both parses and gives
        // 0.
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            try {
                return new BigDecimal(value.trim()).intValue();
            } catch (NumberFormatException ex) {
                return 0;
            }
        }
    }

    /**
     * 字符串转 double，空或不是数字时返回 0
     */
    public static double formatStringToDouble(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // Surrounding whitespace is trimmed first, and exponent forms are accepted, so " 1e3 "
            // gives 1000.0.
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 数字字符串保留 length 位小数（四舍五入），例如 ("36.5", 0) 得到 "37"；不是数字时原样返回
     */
    public static String formatDataLength(String value, int length) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            // HALF_UP rounds halves away from zero, so ("2.345", 2) gives "2.35" and ("-36.5", 0)
            // gives "-37". toPlainString keeps the result free of exponent notation.
            return new BigDecimal(value.trim()).setScale(length, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /**
     * HTML 文本转为可显示的 Spanned，null 时返回 null
     */
    public static Spanned formatHtml(String html) {
        if (html == null) {
            return null;
        }
        return Html.fromHtml(html);
    }

    /**
     * 复制文字到剪贴板
     */
    public static void copyContentIntoClipboard(Context context, String content) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            // A null content is copied as an empty string; the clip label is null.
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, content == null ? "" : content));
        }
    }
}
