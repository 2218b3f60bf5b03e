package mt.util.http;

import android.os.Build;

import java.util.Locale;

import mt.util.CommonUtils;
import mt.util.hiido.HiidoManager;

/**
 * Values the HTTP interceptors put in request headers.
 */
public class HttpParamHelper {
    /** The server country (debug override or device country). */
    public static String getCountry() {
        return CommonUtils.getServerCountry();
    }

    /** The device's own country setting. */
    public static String getSysCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getHiidoId() {
        return HiidoManager.getHiidoId();
    }

    public static String getVersionName() {
        return com.dralavo.commonutil.system.RuntimeContext.getVersionName();
    }

    public static String getUA() {
        return "Soulmaster/" + getVersionName() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /** "country=..;lang=..": the caller's locale state. */
    public static String getStateStr() {
        return "country=" + getCountry() + ";lang=" + Locale.getDefault().getLanguage();
    }
}
