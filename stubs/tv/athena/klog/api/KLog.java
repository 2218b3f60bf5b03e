package tv.athena.klog.api;

import android.util.Log;

import java.util.Locale;

import kotlin.jvm.functions.Function0;

/**
 * Stand-in for the maker's log SDK: every level writes to android.util.Log.
 * Messages with arguments are formatted with String.format; a bad format logs the raw text.
 */
public final class KLog {

    private KLog() {
    }

    private static String format(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(Locale.US, format, args);
        } catch (Exception e) {
            return format;
        }
    }

    public static void verbose(String tag, String format, Object... args) {
        Log.v(tag, format(format, args));
    }

    public static void debug(String tag, String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    public static void info(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void warn(String tag, String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    public static void error(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    public static void error(String tag, String format, Throwable t, Object... args) {
        Log.e(tag, format(format, args), t);
    }

    public static void error(String tag, Function0<?> message) {
        Log.e(tag, String.valueOf(message.invoke()));
    }

    public static void log(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void logFormat(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void v(String tag, String format, Object... args) {
        Log.v(tag, format(format, args));
    }

    public static void d(String tag, String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    public static void d(String tag, Function0<?> message) {
        Log.d(tag, String.valueOf(message.invoke()));
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    public static void e(String tag, String format, Throwable t, Object... args) {
        Log.e(tag, format(format, args), t);
    }
}
