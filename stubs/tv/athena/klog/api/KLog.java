/*
 * Each public level method builds its text, by formatting or by invoking the lambda, and hands it
 * to write. write prints to android.util.Log first, then takes the class lock that logToFile and
 * flush also hold, so the shared writer is never swapped while a line is being appended. Until
 * logToFile opens a writer, file is null and nothing reaches disk, and each later call closes the
 * old writer first. The letter in a file line is the priority's offset from Log.VERBOSE, so WARN
 * (5) gives index 3, which is W.
 */
package tv.athena.klog.api;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.functions.Function0;

/**
 * Stand-in for the maker's log SDK: every level writes to android.util.Log. Once the log service's config is
 * applied (ILogService$$AxisBinder), the lines at its level and above are also appended to a log file (one a day)
 * in its folder, as "time level tag message"; they are buffered until a flush.
 * Messages with arguments are formatted with String.format; a bad format logs the raw text.
 */
public final class KLog {

    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private static Writer file;
    private static int fileLevel;

    private KLog() {
    }

    /** Appends the lines at level and above to this day's log file in dir too; a null dir ends that. */
    public static synchronized void logToFile(File dir, int level) {
        try {
            if (file != null) {
                file.close();
            }
            file = null;
            fileLevel = level;
            if (dir != null && (dir.isDirectory() || dir.mkdirs())) {
                String name = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + ".log";
                file = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(dir, name), true),
                        StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            Log.e("KLog", "no log file in " + dir, e);
        }
    }

    /** Writes out the lines still buffered for the log file. */
    public static synchronized void flush() {
        try {
            if (file != null) {
                file.flush();
            }
        } catch (IOException e) {
            Log.e("KLog", "log file flush failed", e);
        }
    }

    private static void write(int level, String tag, String message, Throwable t) {
        if (t == null) {
            Log.println(level, tag, message);
        } else {
            Log.e(tag, message, t);
        }
        synchronized (KLog.class) {
            if (file == null || level < fileLevel) {
                return;
            }
            try {
                file.write(TIME.format(new Date()) + " " + "VDIWEA".charAt(level - Log.VERBOSE) + " " + tag + " " + message + "\n");
                if (t != null) {
                    file.write(Log.getStackTraceString(t));
                }
            } catch (IOException e) {
                Log.e("KLog", "log file write failed", e);
            }
        }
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
        write(Log.VERBOSE, tag, format(format, args), null);
    }

    public static void debug(String tag, String format, Object... args) {
        write(Log.DEBUG, tag, format(format, args), null);
    }

    public static void info(String tag, String format, Object... args) {
        write(Log.INFO, tag, format(format, args), null);
    }

    public static void warn(String tag, String format, Object... args) {
        write(Log.WARN, tag, format(format, args), null);
    }

    public static void error(String tag, String format, Object... args) {
        write(Log.ERROR, tag, format(format, args), null);
    }

    public static void error(String tag, String format, Throwable t, Object... args) {
        write(Log.ERROR, tag, format(format, args), t);
    }

    public static void error(String tag, Function0<?> message) {
        write(Log.ERROR, tag, String.valueOf(message.invoke()), null);
    }

    public static void log(String tag, String format, Object... args) {
        write(Log.INFO, tag, format(format, args), null);
    }

    public static void logFormat(String tag, String format, Object... args) {
        write(Log.INFO, tag, format(format, args), null);
    }

    public static void v(String tag, String format, Object... args) {
        write(Log.VERBOSE, tag, format(format, args), null);
    }

    public static void d(String tag, String format, Object... args) {
        write(Log.DEBUG, tag, format(format, args), null);
    }

    public static void d(String tag, Function0<?> message) {
        write(Log.DEBUG, tag, String.valueOf(message.invoke()), null);
    }

    public static void i(String tag, String format, Object... args) {
        write(Log.INFO, tag, format(format, args), null);
    }

    public static void w(String tag, String format, Object... args) {
        write(Log.WARN, tag, format(format, args), null);
    }

    public static void e(String tag, String format, Object... args) {
        write(Log.ERROR, tag, format(format, args), null);
    }

    public static void e(String tag, String format, Throwable t, Object... args) {
        write(Log.ERROR, tag, format(format, args), t);
    }
}
