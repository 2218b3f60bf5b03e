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
    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }

    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The system language with its country, e.g. "en_US".
     */
    public static String getSystemCountryLanguage() {
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    /**
     * The system country code, e.g. "US".
     */
    public static String getSystemCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * The SIM operator's MCC+MNC, e.g. "310260", or "" when there is none.
     */
    public static String getMccMnc() {
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) RuntimeContext
                .getApplicationContext().getSystemService(android.content.Context.TELEPHONY_SERVICE);
        return tm == null || tm.getSimOperator() == null ? "" : tm.getSimOperator();
    }
}
