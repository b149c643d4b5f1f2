/*
 * Sorts an area list in place and derives index data for a sectioned list. getSortDividerLetters
 * tags each bean with a one-letter sort key and records where each new letter starts, and
 * getSections turns those starts into Section objects. The results live in static fields shared by
 * all callers and are replaced on every call. getLetters, getLettersMap, getLettersIndexMap and
 * getSortAreaList therefore reflect only the last list processed and should be read after one of
 * the two builders has run.
 */
package com.allaria.globalexchange.ui.area.util;

import android.content.Context;
import android.text.TextUtils;

import com.allaria.globalexchange.ui.area.AreaBean;
import com.allaria.globalexchange.utils.CommonUtil;
import com.allaria.globalexchange.utils.DebugLog;
import com.allaria.globalexchange.view.listview.adapter.SimpleSectionedListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 区号排序处理
 */
public class AreaUtil {
    //用于存储国家或地区的首字母，如 A,B,C... 或#
    private static List<String> lettersTextArray = new ArrayList<>();

    // letters text index
    private static HashMap<Integer, String> lettersMap = new HashMap<>();

    /**
     * Maps a letter to the position where its group starts, the inverse of lettersMap.
     */
    private static HashMap<String, Integer> lettersIndexMap = new HashMap<>();

    /**
     * After a build this holds the very list object that was passed in and sorted, not a copy.
     */
    private static List<AreaBean> sortAreaBeans = new ArrayList<>();

    /**
     * 区号生成section信息
     */
    public static List<SimpleSectionedListAdapter.Section> getSections(Context mContext, List<AreaBean> areaBeans, boolean isSelectCountry) {
        List<SimpleSectionedListAdapter.Section> sections = new ArrayList<SimpleSectionedListAdapter.Section>();
        getSortDividerLetters(mContext, areaBeans, isSelectCountry);

        // HashMap iteration does not follow position order, so the sections are not produced in
        // any fixed order.
        Iterator<Map.Entry<Integer, String>> it = lettersMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, String> entry = it.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            sections.add(new SimpleSectionedListAdapter.Section(CommonUtil.formatStringToInt(key.toString()), val.toString()));
        }
        return sections;
    }

    /**
     * 获取排序的字母列表
     * @return
     */
    public static List<String> getLetters(){
        return lettersTextArray;
    }

    public static HashMap<Integer, String> getLettersMap() {
        return lettersMap;
    }

    public static HashMap<String, Integer> getLettersIndexMap() {
        return lettersIndexMap;
    }

    public static List<AreaBean> getSortAreaList() {
        return sortAreaBeans;
    }

    /**
     * <p>获得排序后列表首字母分组的键值对，并为列表每项设置排序首字母</p>
     *
     * @param mContext 当前环境
     * @return HashMap 其中key代表位置，value是首字母
     */
    public static HashMap<Integer, String> getSortDividerLetters(Context mContext, List<AreaBean> areaBeans, boolean isSelectCountry) {
        lettersMap.clear();
        lettersTextArray.clear();
        // A new list rather than clear(): the one kept may be the list passed in again.
        sortAreaBeans = new ArrayList<>();
        lettersIndexMap.clear();

        //排序
        Collections.sort(areaBeans, new AreaComparator(isSelectCountry));

        sortAreaBeans = areaBeans;

        String temp = null;
        String code;
        for (int i = 0; i < areaBeans.size(); i++) {
            AreaBean countryBean = areaBeans.get(i);
            if (countryBean == null) {
                continue;
            }
            if (isSelectCountry) {
                code = countryBean.getA();
            } else {
                code = countryBean.getB();
            }
            // A missing or empty value falls back to "#", which lands in the "#" group below.
            if (code == null || code.length() == 0) {
                code = "#";
            }
            // A non-empty getC() overrides the mode's value as the source of the letter.
            if (!TextUtils.isEmpty(countryBean.getC())) {
                code = countryBean.getC();
            }
            String letter = code.substring(0, 1).toUpperCase(Locale.getDefault());

            // Only the first character is tested, so a leading digit, "+" or "#" sends the row to
            // the "#" group; for example "+1" gives "#" and "abc" gives "A".
            if (letter.matches("[0-9+#]+")) {
                letter = "#";
            } else if (!letter.matches("[A-Z]")) {
                // Other characters, such as non-Latin ones, go through pinyin, and the next line
                // keeps only the first letter of the result.
                letter = getPinyin(letter);
            }
            letter = letter.substring(0, 1).toUpperCase(Locale.getDefault());

            countryBean.setSortLetter(letter);
            areaBeans.set(i, countryBean);

            // A group starts only where the letter differs from the previous row; with letters A,
            // A, B the map is {0=A, 2=B}. If a letter returns after a different one, it is added
            // again and lettersIndexMap keeps the later position.
            if (letter != null) {
                if (temp == null) {
                    lettersMap.put(i, letter);
                    lettersIndexMap.put(letter, i);
                    lettersTextArray.add(letter);
                } else {
                    if (!temp.equals(letter)) {
                        lettersMap.put(i, letter);
                        lettersIndexMap.put(letter, i);
                        lettersTextArray.add(letter);
                    } else {
                        continue;
                    }
                }
                temp = letter;
            }
        }
        DebugLog.e(lettersMap.toString());
        return lettersMap;
    }

    private static String getPinyin(String shortLetter) {
        // Stays null when the conversion throws, unlike the comparator's "#" fallback.
        String quancheng = null;
        try {
            quancheng = XSPinYinUtil.getPinYin(shortLetter);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return quancheng;
    }
}
