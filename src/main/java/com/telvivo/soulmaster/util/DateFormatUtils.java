package com.telvivo.soulmaster.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date labels for the horoscope tabs and headers, in the device's locale and time zone. All times
 * are epoch milliseconds.
 */
public class DateFormatUtils {

    /**
     * One day, e.g. "Mar 21, 2020".
     */
    public static String formatDate(long time) {
        return new SimpleDateFormat("MMM d, yyyy", Locale.getDefault()).format(new Date(time));
    }

    /**
     * The week (Monday to Sunday) holding the time, e.g. "Mar 16 - Mar 22".
     */
    public static String formatWeekRange(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -offset);
        SimpleDateFormat format = new SimpleDateFormat("MMM d", Locale.getDefault());
        String start = format.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        return start + " - " + format.format(calendar.getTime());
    }

    /**
     * e.g. "March".
     */
    public static String getFullMonthName(long time) {
        return getMonthName(time, false);
    }

    /**
     * "Mar" when short, "March" otherwise.
     */
    public static String getMonthName(long time, boolean isShort) {
        return new SimpleDateFormat(isShort ? "MMM" : "MMMM", Locale.getDefault()).format(new Date(time));
    }

    public static int getDayOfMonth(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }
}
