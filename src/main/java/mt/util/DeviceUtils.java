package mt.util;

import java.util.Locale;

/**
 * Device facts for requests and pages.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The system language code, e.g. "en" or "hi".
     */
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
