/*
 * Stores the selected server environment as its enum name in the shared preferences and reads it
 * back, with Product as the default when nothing is saved.
 */
package mt.util.env;

import mt.util.pref.SharedPrefUtils;
import mt.util.uriprovider.Env;

/**
 * The chosen server environment, kept in the preferences (Product by default).
 */
public final class EnvSettingHelper {
    private static final String KEY_ENV = "debug_uri_setting";
    private static final EnvSettingHelper INSTANCE = new EnvSettingHelper();

    public static EnvSettingHelper instance() {
        return INSTANCE;
    }

    public Env getUriSetting() {
        // valueOf needs the exact constant name, so a stored name that no longer matches any
        // constant throws IllegalArgumentException.
        return Env.valueOf(SharedPrefUtils.getString(KEY_ENV, Env.Product.name()));
    }

    public void setUriSetting(Env env) {
        SharedPrefUtils.put(KEY_ENV, env.name());
    }
}
