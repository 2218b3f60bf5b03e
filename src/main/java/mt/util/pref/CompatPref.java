/*
 * A singleton over the private preference file named CompatPref, holding string values that read
 * back as null when absent. Writes and removals use apply, so they reach disk in the background.
 */
package mt.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import mt.util.RuntimeContext;

/**
 * Preferences kept compatible across app versions (e.g. the share platform history).
 */
public final class CompatPref {
    private static final CompatPref INSTANCE = new CompatPref();

    public static CompatPref instance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return RuntimeContext.getApplicationContext().getSharedPreferences("CompatPref", Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return prefs().getString(key, null);
    }

    public void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
