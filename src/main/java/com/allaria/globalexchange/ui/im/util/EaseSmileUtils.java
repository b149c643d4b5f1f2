/*
 * Maps emoticon text codes to mipmap image names and turns those codes inside text into inline
 * images. The map's insertion order sets each panel position, so getEmojiResNames and getEmojiCode
 * agree index for index. getSmiledText wraps the text in a Spannable, and addSmiles then lays an
 * ImageSpan over each code whose image resource exists.
 */
package com.allaria.globalexchange.ui.im.util;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述：表情文字（如 "[):]"）与表情图片（mipmap ee_1…ee_8）的对应，把文字中的表情代码显示成图片
 */
public class EaseSmileUtils {

    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    /** 表情代码 -> mipmap 名称，按表情面板的顺序 */
    private static final Map<String, String> emoticons = new LinkedHashMap<String, String>();

    static {
        emoticons.put("[):]", "ee_1");
        emoticons.put("[:D]", "ee_2");
        emoticons.put("[;)]", "ee_3");
        emoticons.put("[:-o]", "ee_4");
        emoticons.put("[:p]", "ee_5");
        emoticons.put("[(H)]", "ee_6");
        emoticons.put("[:@]", "ee_7");
        emoticons.put("[:s]", "ee_8");
    }

    /**
     * 表情面板显示的图片名称（mipmap），顺序与 getEmojiCode 的位置一致
     */
    public static List<String> getEmojiResNames() {
        return new ArrayList<String>(emoticons.values());
    }

    /**
     * 表情面板第 position 个表情的文字代码，越界时返回 null
     */
    public static String getEmojiCode(int position) {
        List<String> codes = new ArrayList<String>(emoticons.keySet());
        // Any out-of-range position, including a negative one, gives null; with eight codes,
        // position 8 is already out of range.
        return position >= 0 && position < codes.size() ? codes.get(position) : null;
    }

    /**
     * 把文字中的表情代码替换成表情图片；null 当作空字符串
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable spannable = spannableFactory.newSpannable(text == null ? "" : text);
        addSmiles(context, spannable);
        return spannable;
    }

    /**
     * 给每个表情代码加上图片；已有图片的位置不重复添加
     */
    private static void addSmiles(Context context, Spannable spannable) {
        for (Map.Entry<String, String> entry : emoticons.entrySet()) {
            // getIdentifier returns 0 when the app package has no mipmap of that name, and such
            // codes stay as plain text.
            int resId = context.getResources().getIdentifier(entry.getValue(), "mipmap", context.getPackageName());
            if (resId == 0) {
                continue;
            }
            // Pattern.quote makes brackets and other regex characters in the code literal, so
            // "[:D]" matches only that exact four-character text.
            Matcher matcher = Pattern.compile(Pattern.quote(entry.getKey())).matcher(spannable);
            while (matcher.find()) {
                // A range already covered by an ImageSpan is left alone, so calling this twice on
                // the same Spannable adds no duplicate images. For example, in "hi [:D]" the match
                // runs from 3 to 7 and gets one ImageSpan.
                if (spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class).length == 0) {
                    spannable.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }
}
