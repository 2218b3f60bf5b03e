package mt.util.pref;

import android.content.SharedPreferences;

/**
 * A preference file with string values, the base of the modules' own preference stores.
 */
public class YSharedPref {
    protected final SharedPreferences mPref;

    public YSharedPref(SharedPreferences sharedPreferences) {
        mPref = sharedPreferences;
    }

    public String getString(String key) {
        return mPref.getString(key, null);
    }

    public void putString(String key, String value) {
        mPref.edit().putString(key, value).apply();
    }
}
