/*
 * Offers static log helpers that prefix a message with the calling file and line number, taken
 * from a fresh stack trace. Some helpers are gated by the public logLevel, and logDebug is gated
 * by DebugFlag. Of the four, logError is the one that passes the text to android.util.Log, through
 * Log.e.
 */
package com.dralavo.commonutil.util;

import android.util.Log;

public class Logger {

    /**
     * The default of 4 passes both gates: logError needs a level above 2, and logWarn above 1. For
     * example, at level 2 only logWarn proceeds.
     */
    public static int logLevel = 4;

    public Logger() {
    }

    public static void logVerbose(String TAG, Object msg) {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // Index 0 is this method itself, so index 1 is the method that called it.
        StackTraceElement caller = trace[1];
        if (caller != null) {
            StringBuilder buf = new StringBuilder();
            buf.append("[");
            buf.append(caller.getFileName());
            buf.append(":");
            buf.append(caller.getLineNumber());
            buf.append("]: ");
            buf.append(msg);
        }
    }

    /**
     * 错误日志输出。
     * <p>
     * 使用方式:Logger.logError("app", "the result is 9");
     */

    public static void logError(String TAG, Object msg) {
        if (logLevel > 2) {
            StackTraceElement[] trace = new Throwable().getStackTrace();
            // The same caller lookup as in logVerbose, run only when logLevel is above 2.
            StackTraceElement caller = trace[1];
            if (caller != null) {
                StringBuilder buf = new StringBuilder();
                buf.append("[");
                buf.append(caller.getFileName());
                buf.append(":");
                buf.append(caller.getLineNumber());
                buf.append("]: ");
                buf.append(msg);
                // Produces text such as "[Main.java:42]: the result is 9", logged under the given
                // TAG.
                Log.e(TAG, buf.toString());
            }
        }
    }


    public static void logDebug(Object msg) {
        // Returns before any stack trace is taken while debugging is disabled.
        if (!DebugFlag.isDebugEnabled()) {
            return;
        }

        StackTraceElement[] trace = new Throwable().getStackTrace();
        StackTraceElement caller = trace[1];
        if (caller != null) {
            StringBuilder buf = new StringBuilder();
            buf.append("[");
            buf.append(caller.getFileName());
            buf.append(":");
            buf.append(caller.getLineNumber());
            buf.append("]: ");
            buf.append(msg);
        }
    }

    public static void logWarn(String msg) {
        // The stack trace work is done only when logLevel is above 1.
        if (logLevel > 1) {
            StackTraceElement[] trace = new Throwable().getStackTrace();
            StackTraceElement caller = trace[1];
            if (caller != null) {
                StringBuilder buf = new StringBuilder();
                buf.append("[");
                buf.append(caller.getFileName());
                buf.append(":");
                buf.append(caller.getLineNumber());
                buf.append("]: ");
                buf.append(msg);
            }
        }
    }

}
