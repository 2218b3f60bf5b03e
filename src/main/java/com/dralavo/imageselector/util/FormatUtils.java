/*
 * Formats millisecond durations as clock text or as localized strings, and formats byte counts
 * with 1024-based unit suffixes.
 */
package com.dralavo.imageselector.util;

import android.content.Context;

import com.dralavo.imageselector.R;

import java.util.Locale;

public class FormatUtils {

    /**
     * Truncates to whole seconds. For example, 127000 gives 2 minutes 7 seconds, "02:07", and
     * 3725000 gives 1 hour 2 minutes 5 seconds, "01:02:05".
     */
    public static String formatDuration(long duration) {
        if (duration < 3600000) { //小于1小时
            long min = duration / 60000;
            long sec = (duration - 60000 * min) / 1000;
            //2分07秒
            return String.format(Locale.getDefault(), "%02d:%02d", min, sec);
        } else {
            long hour = duration / 3600000;
            long min = (duration - hour * 3600000) / 60000;
            long sec = (duration - hour * 3600000 - 60000 * min) / 1000;
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, min, sec);
        }
    }

    /**
     * Uses two decimals. The 0.0005 is added before formatting; for example, 1536 becomes 1.5005
     * and prints "1.50K". Negative sizes give an empty string, and the default locale decides the
     * decimal separator.
     */
    public static String formatSize(long size) {
        if (size < 0) {
            return "";
        }
        if (size < 1024) {
            return String.format(Locale.getDefault(), "%.2fB", size + 0.0005);
        } else if (size < 1048576) { //1024*1024
            return String.format(Locale.getDefault(), "%.2fK", size / 1024.0 + 0.0005);
        } else if (size < 1073741824) { //1024*1024*1024
            return String.format(Locale.getDefault(), "%.2fM", size / 1048576.0 + 0.0005);
        } else {
            return String.format(Locale.getDefault(), "%.2fG", size / 1073741824.0 + 0.0005);
        }
    }

    /**
     * Splits the duration exactly as formatDuration does but passes the parts to string resources,
     * choosing the hour form from 3600000 ms upward.
     */
    public static String formatLocalizedDuration(Context context, long duration) {
        if (duration < 3600000) { //小于1小时
            long min = duration / 60000;
            long sec = (duration - 60000 * min) / 1000;
            //2分07秒
            return context.getString(R.string.rs_format_duration_min_sec, min, sec);
        } else {
            long hour = duration / 3600000;
            long min = (duration - hour * 3600000) / 60000;
            long sec = (duration - hour * 3600000 - 60000 * min) / 1000;
            return context.getString(R.string.rs_format_duration_hour_min_sec, hour, min, sec);
        }
    }
}
