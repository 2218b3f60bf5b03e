/*
 * A singleton over the private preference file named CommonPref, with typed getters and setters.
 * Each call looks the file up through RuntimeContext's application context, which must therefore
 * be set before first use. Writes use apply, so they reach disk in the background.
 */
package mt.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import mt.util.RuntimeContext;

/**
 * The common preferences of the mt modules.
 */
public final class CommonPref {
    private static final CommonPref INSTANCE = new CommonPref();

    public static CommonPref instance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return RuntimeContext.getApplicationContext().getSharedPreferences("CommonPref", Context.MODE_PRIVATE);
    }

    public String get(String key) {
        // A missing key gives null.
        return prefs().getString(key, null);
    }

    public String getString(String key) {
        // Same as get; kept as a second name for the same lookup.
        return get(key);
    }

    public void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        // A missing key reads as 0.
        return getLong(key, 0L);
    }

    public long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * Reading a key stored under another type throws ClassCastException.
     */
    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
