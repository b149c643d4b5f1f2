package com.allaria.globalexchange.ui.area.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j），用于地区/国家按拼音排序和分组
 */
public class XSPinYinUtil {

    private static HanyuPinyinOutputFormat format;

    /**
     * Built once and then shared. It is synchronized so that concurrent first calls cannot both
     * create and configure a format.
     */
    private static synchronized HanyuPinyinOutputFormat getFormat() {
        if (format == null) {
            format = new HanyuPinyinOutputFormat();
            format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            // WITH_V writes the letter ü as "v", so such readings stay plain ASCII.
            format.setVCharType(HanyuPinyinVCharType.WITH_V);
        }
        return format;
    }

    /**
     * 把字符串中的汉字转为拼音（小写、无声调，多音字取第一个读音），其他字符保持不变
     * 例如 "北京" 得到 "beijing"；null 得到 ""。
     */
    public static String getPinYin(String src) throws BadHanyuPinyinOutputFormatCombination {
        if (src == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < src.length(); i++) {
            char ch = src.charAt(i);
            String[] pinyins = null;
            // Only the basic CJK range U+4E00 to U+9FA5 is looked up. Letters, digits and other
            // characters skip pinyin4j and are appended unchanged.
            if (Character.toString(ch).matches("[\\u4E00-\\u9FA5]")) {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(ch, getFormat());
            }
            // A null or empty result, meaning no reading is known, keeps the original character.
            if (pinyins != null && pinyins.length > 0) {
                sb.append(pinyins[0]);
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }
}
