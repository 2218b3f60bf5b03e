/*
 * Static access to the app's default preference file, with each getter and setter also offered
 * keyed by a string resource. The resource forms resolve the resource's text and then delegate to
 * the string-keyed forms, so both refer to the same entries. Writes use apply and finish on disk
 * in the background.
 */
package mt.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.StringRes;

import mt.util.RuntimeContext;

/**
 * The app's default preferences. Keys are either plain strings or string resources whose text
 * is the key.
 */
public final class SharedPrefUtils {

    private SharedPrefUtils() {
    }

    private static SharedPreferences prefs() {
        Context context = RuntimeContext.getApplicationContext();
        // Package name plus "_preferences" is the file that PreferenceManager's default
        // preferences also use; for example, package com.example.app gives
        // com.example.app_preferences.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    private static String key(@StringRes int resId) {
        // The key is the resource's text as resolved for the current configuration.
        return RuntimeContext.getApplicationContext().getString(resId);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static String getString(String key) {
        // A missing key gives an empty string here, not null.
        return getString(key, "");
    }

    public static String getString(@StringRes int resId, String defValue) {
        return getString(key(resId), defValue);
    }

    public static String getString(@StringRes int resId) {
        return getString(key(resId), "");
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static boolean getBoolean(@StringRes int resId, boolean defValue) {
        return getBoolean(key(resId), defValue);
    }

    /**
     * Reading a key stored under another type, such as a long written by put(String, long), throws
     * ClassCastException.
     */
    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static int getInt(@StringRes int resId, int defValue) {
        return getInt(key(resId), defValue);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * The overload is chosen by the value's static type: put("k", 5) stores an int and put("k",
     * 5L) stores a long, and each must be read back with the matching getter.
     */
    public static void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Resolves the resource to its key text, then stores through the matching string-keyed put.
     */
    public static void put(@StringRes int resId, String value) {
        put(key(resId), value);
    }

    public static void put(@StringRes int resId, int value) {
        put(key(resId), value);
    }

    public static void put(@StringRes int resId, long value) {
        put(key(resId), value);
    }

    public static void put(@StringRes int resId, boolean value) {
        put(key(resId), value);
    }
}
