/*
 * Holds a static debug switch, initialised to false, that Logger.logDebug checks first.
 */
package com.dralavo.commonutil.util;

public class DebugFlag {

    private static boolean debugEnabled = false;

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }
}
