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

    /**
     * The system language with its country, e.g. "en_US".
     */
    public static String getSystemCountryLanguage() {
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }
}
