package mt.util.env;

import mt.util.uriprovider.Env;

/**
 * The server environment chosen on the debug panel, as the network and config code read it.
 */
public final class EnvUriSetting {
    private EnvUriSetting() {
    }

    public static Env getUriSetting() {
        return EnvSettingHelper.instance().getUriSetting();
    }

    public static boolean isTest() {
        return getUriSetting() != Env.Product;
    }
}
