/*
 * Static helpers for the loader: number parsing with a fallback, and logging.
 */
package com.dralavo.commonutil.fileloader;

import android.util.Log;

public class LoaderUtils
{

    /**
     * Returns defaultLong for null or unparsable input: "2048" gives 2048, while "abc" or null
     * gives the default.
     */
    public static long parseLongOrDefault(String str, long defaultLong)
    {
        long resultLong = defaultLong;
        try
        {
            if (str != null)
            {
                resultLong = Long.parseLong(str);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return resultLong;
    }

    public static void logError(Object msg)
    {
        Log.e("FileLoader", msg.toString());
    }

    public static void logDebug(Object msg)
    {
        // debug output is disabled; the message is only evaluated
        msg.toString();
    }
}
