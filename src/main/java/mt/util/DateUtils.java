package mt.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date text conversions and day distances.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * The parsed date, or null for null or unparsable text.
     */
    public static Date stringtoDate(String text, String format) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String dateToString(Date date, String format) {
        return new SimpleDateFormat(format, Locale.US).format(date);
    }

    /**
     * Number of calendar days between the two dates, in either order; 0 when either is null.
     */
    public static int differentInDays(Date first, Date second) {
        if (first == null || second == null) {
            return 0;
        }
        return (int) Math.round(Math.abs(startOfDay(second) - startOfDay(first)) / (24.0 * 60 * 60 * 1000));
    }

    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
