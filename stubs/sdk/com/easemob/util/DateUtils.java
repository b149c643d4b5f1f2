// Stand-in for the Easemob IM SDK (2.x API): date helper used by the chat rows.
package com.easemob.util;

public class DateUtils {

    /** Two message times this close together share one time label. */
    private static final long CLOSE_ENOUGH_MILLIS = 30 * 1000L;

    public static boolean isCloseEnough(long time1, long time2) {
        return Math.abs(time1 - time2) < CLOSE_ENOUGH_MILLIS;
    }
}
