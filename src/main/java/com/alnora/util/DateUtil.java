/*
 * Converts a millisecond duration to whole seconds, minutes, hours or days by integer division,
 * which truncates: 90000 ms gives 90 seconds and 1 minute.
 */
package com.alnora.util;

public class DateUtil {

    public static long getTimeInSeconds(long time) {
        return time / 1000;
    }

    public static long getTimeInMinutes(long time) {
        return time / (1000 * 60);
    }

    public static long getTimeInHours(long time) {
        return time / (1000 * 60 * 60);
    }

    public static long getTimeInDays(long time) {
        return time / (1000 * 60 * 60 * 24);
    }

}
