/*
 * Orders AreaBean items alphabetically by pinyin: in country mode by the getA() value, otherwise
 * by getB(). Each value is passed through XSPinYinUtil, upper-cased with the default locale, and
 * compared through a CollationKey from the default-locale Collator.
 */
package com.allaria.globalexchange.ui.area.util;

import com.allaria.globalexchange.ui.area.AreaBean;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 区号排序比较器
 */
public class AreaComparator implements Comparator<AreaBean> {

    private Collator collator;

    /** 是否是国家区号选择 */
    private boolean isSelectCountry = false;

    public AreaComparator(boolean isSelectCountry) {
        collator = Collator.getInstance();
        this.isSelectCountry = isSelectCountry;
    }

    @Override
    public int compare(AreaBean s1, AreaBean s2) {
        int result = 0;
        // If either bean or its getB() is null the pair counts as equal, which leaves their
        // relative order to the stability of the sort.
        if (s1 == null || s2 == null || s1.getB() == null || s2.getB() == null) {
            return result;
        }
        if (isSelectCountry) {
            CollationKey collationKey1 = collator.getCollationKey(getPinyin(s1.getA()).toUpperCase(Locale.getDefault()));
            CollationKey collationKey2 = collator.getCollationKey(getPinyin(s2.getA()).toUpperCase(Locale.getDefault()));
            result = collationKey1.compareTo(collationKey2);
        } else {
            CollationKey collationKey1 = collator.getCollationKey(getPinyin(s1.getB()).toUpperCase(Locale.getDefault()));
            CollationKey collationKey2 = collator.getCollationKey(getPinyin(s2.getB()).toUpperCase(Locale.getDefault()));
            result = collationKey1.compareTo(collationKey2);
        }
        return result;
    }

    private static String getPinyin(String shortLetter) {
        // "#" is kept when the conversion throws, so such entries are compared under that symbol.
        String quancheng = "#";
        try {
            quancheng = XSPinYinUtil.getPinYin(shortLetter);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return quancheng;
    }
}
