/*
 * Opens the named preference file through the given context, passing the mode through unchanged.
 */
package mt.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens a named preference file.
 */
public class SharedPreferencesUtils {
    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }
}
