/*
 * Thin wrappers over android.util.Log that run String.format only when arguments are given.
 */
package mt.util.log;

import android.util.Log;

/**
 * Logging with format arguments.
 */
public final class MLog {
    private MLog() {
    }

    private static String fmt(String format, Object... args) {
        // With no arguments the text is logged as is, so a literal percent sign needs no escaping;
        // a null format logs as "null".
        return args == null || args.length == 0 ? String.valueOf(format) : String.format(format, args);
    }

    public static void debug(String tag, String format, Object... args) {
        Log.d(tag, fmt(format, args));
    }

    public static void info(String tag, String format, Object... args) {
        Log.i(tag, fmt(format, args));
    }

    public static void warn(String tag, String format, Object... args) {
        Log.w(tag, fmt(format, args));
    }

    public static void error(String tag, String format, Object... args) {
        Log.e(tag, fmt(format, args));
    }

    /**
     * A Throwable third argument binds here rather than to the varargs form, so its stack trace is
     * logged.
     */
    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
