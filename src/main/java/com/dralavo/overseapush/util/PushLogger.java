/*
 * Writes info-level lines under one fixed tag, so all push output filters together. A caller's tag
 * only becomes a prefix of the message.
 */
package com.dralavo.overseapush.util;

import android.util.Log;

/**
 * Push SDK log lines, to the platform log.
 */
public final class PushLogger {

    private static final String TAG = "OverseaPush";

    private PushLogger() {
    }

    public static void log(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void logWithTag(String tag, String msg) {
        log(tag, msg);
    }
}
