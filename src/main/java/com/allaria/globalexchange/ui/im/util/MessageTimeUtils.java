/*
 * Formats chat message times in Chinese, with a longer form for the chat page and a shorter form
 * for the conversation list. Both public methods classify the date with getDayKind as today,
 * yesterday, this calendar year or another year. Each then picks a SimpleDateFormat pattern for
 * that kind.
 */
package com.allaria.globalexchange.ui.im.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 描述：聊天消息时间的显示格式
 */
public class MessageTimeUtils {

    /**
     * These are internal day-kind codes returned by getDayKind; any value other than the first
     * three falls to the full-date default.
     */
    private static final int TODAY = 0;
    private static final int YESTERDAY = 1;
    private static final int THIS_YEAR = 2;
    private static final int OTHER_YEAR = 3;

    /**
     * 聊天页面的时间：今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "M月d日 HH:mm"，更早 "yyyy年M月d日 HH:mm"
     */
    public static String getTimestampString(Date date) {
        String pattern;
        switch (getDayKind(date)) {
            case TODAY:
                pattern = "HH:mm";
                break;
            case YESTERDAY:
                pattern = "昨天 HH:mm";
                break;
            case THIS_YEAR:
                pattern = "M月d日 HH:mm";
                break;
            default:
                pattern = "yyyy年M月d日 HH:mm";
                break;
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 会话列表的时间：今天 "HH:mm"，昨天 "昨天"，今年 "M月d日"，更早 "yyyy/M/d"
     */
    public static String getTimestampStringForConversationList(Date date) {
        String pattern;
        switch (getDayKind(date)) {
            case TODAY:
                pattern = "HH:mm";
                break;
            case YESTERDAY:
                pattern = "昨天";
                break;
            case THIS_YEAR:
                pattern = "M月d日";
                break;
            default:
                pattern = "yyyy/M/d";
                break;
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 判断时间属于今天、昨天、今年还是更早
     */
    private static int getDayKind(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        if (isSameDay(day, today)) {
            return TODAY;
        }
        Calendar yesterday = Calendar.getInstance();
        // Subtracting one day through Calendar crosses month and year edges: on January 1 this
        // gives December 31 of the previous year, which isSameDay then matches by year and day of
        // year.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(day, yesterday)) {
            return YESTERDAY;
        }
        // Any other date in the current year counts as this year, including dates later than
        // today.
        if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return THIS_YEAR;
        }
        return OTHER_YEAR;
    }

    /**
     * Two calendars match only when both year and day of year agree; the time of day is ignored.
     */
    private static boolean isSameDay(Calendar c1, Calendar c2) {
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
