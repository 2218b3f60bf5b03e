/*
 * Converts between millis and Date, and formats or tests dates in the device's default time zone.
 */
package mt.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /** Today as yyyy-MM-dd. */
    public static String nowDate() {
        // Locale.ENGLISH keeps ASCII digits whatever the device language. A new formatter is made
        // on each call because SimpleDateFormat is not thread-safe and so is not shared.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }

    /** True when the time falls on today's local calendar day. */
    public static boolean isToday(long millis) {
        java.util.Calendar then = java.util.Calendar.getInstance();
        then.setTimeInMillis(millis);
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Year and day-of-year are compared together, so the same date one year ago does not count
        // as today.
        return then.get(java.util.Calendar.YEAR) == now.get(java.util.Calendar.YEAR)
                && then.get(java.util.Calendar.DAY_OF_YEAR) == now.get(java.util.Calendar.DAY_OF_YEAR);
    }

    public static Date millis2Date(long millis) {
        return new Date(millis);
    }

    public static long date2Millis(Date date) {
        return date.getTime();
    }
}
