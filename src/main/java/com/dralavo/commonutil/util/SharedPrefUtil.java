/*
 * Wraps a single static SharedPreferences instance, opened in MODE_MULTI_PROCESS. init or
 * initWithName must be called before any get or put, or those calls throw NullPointerException.
 * Writes use commit, so they are synchronous.
 */
package com.dralavo.commonutil.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取工具类
 * <p>
 * 使用前需要先调用init(Context context)初始化
 */
public class SharedPrefUtil {

    private static SharedPreferences mSharedPreferences;

    /**
     * 初始化mSharedPreferences
     */
    public static void init(Context context) {
        // Opens the default preferences file, named "bi_preference".
        initWithName(context, "bi_preference");
    }

    public static void putBoolean2(String key, boolean value) {
        // commit blocks until the write finishes; its success flag is discarded.
        mSharedPreferences.edit().putBoolean(key, value).commit();
    }

    public static void initWithName(Context context, String name) {
        // Calling this again replaces the shared instance for all later calls.
        mSharedPreferences = context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }

    public static void putString2(String key, String value) {
        mSharedPreferences.edit().putString(key, value).commit();
    }


    public static String getString(String key, String defaultValue) {
        // Returns defaultValue when the key is absent.
        return mSharedPreferences.getString(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultVal) {
        return mSharedPreferences.getBoolean(key, defaultVal);
    }
}
