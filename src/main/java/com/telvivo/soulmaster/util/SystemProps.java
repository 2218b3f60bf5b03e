package com.telvivo.soulmaster.util;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (android.os.SystemProperties is hidden, so it is reached by
 * reflection).
 */
public class SystemProps {

    /**
     * Returns def when the property is unset or cannot be read. An IllegalArgumentException from
     * the lookup (a key longer than the platform allows) is passed on.
     */
    public static int getSystemPropertyInt(Context context, String key, int def) throws IllegalArgumentException {
        int ret = def;
        try {
            Class<?> systemProperties = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method getInt = systemProperties.getMethod("getInt", String.class, int.class);
            ret = (Integer) getInt.invoke(systemProperties, key, def);
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            ret = def;
        }
        return ret;
    }
}
