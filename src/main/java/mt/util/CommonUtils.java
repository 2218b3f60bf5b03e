package mt.util;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Locale;

import mt.util.pref.SharedPrefUtils;

/**
 * The server country (with the debug override) and the double-tap guard.
 */
public final class CommonUtils {
    private static final String KEY_DEBUG_COUNTRY = "debug_server_country";
    private static long lastClickTime;

    private CommonUtils() {
    }

    /** The debug override when one is set, else the device's country. */
    public static String getServerCountry() {
        String debug = SharedPrefUtils.getString(KEY_DEBUG_COUNTRY, "");
        if (!TextUtils.isEmpty(debug)) {
            return debug;
        }
        return Locale.getDefault().getCountry();
    }

    /** The server environment the app talks to: Product, ProductPre or Dev. */
    public static String getServerEnv() {
        return String.valueOf(mt.util.env.EnvUriSetting.getUriSetting());
    }

    /** A new id for one request, sent as the X-traceid header. */
    public static String getCommonTraceId() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }

    /** True when the server country is Brazil, Indonesia or India. */
    public static boolean isCountryBROrIDOrIN() {
        String country = getServerCountry().toUpperCase(Locale.ENGLISH);
        return "BR".equals(country) || "ID".equals(country) || "IN".equals(country);
    }

    /** "" clears the override. */
    public static void setDebugCountry(String code) {
        SharedPrefUtils.put(KEY_DEBUG_COUNTRY, code);
    }

    /** True for a second tap within 500 ms of the last one. */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }
}
