/*
 * Computes the start of the current local day in epoch milliseconds.
 */
package com.ck.sdk.utils;

import java.util.Calendar;

public class TimeUtils {

    /** Today at 00:00:00.000, local time, in ms. */
    public static long getZeroTime() {
        Calendar calendar = Calendar.getInstance();
        // Only the time fields are reset, so a call at 14:35:12.345 keeps today's date and returns
        // its midnight.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
