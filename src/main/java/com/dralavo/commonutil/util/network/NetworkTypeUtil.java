/*
 * Classifies the active connection into one of the constants below by checking, in order, for a
 * context, the connectivity service, a connected network, Wi-Fi, a mobile link and finally the
 * mobile subtype.
 */
package com.dralavo.commonutil.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.dralavo.commonutil.system.RuntimeContext;

/**
 * Type of the current connection.
 */
public final class NetworkTypeUtil {

    /** No context or no connectivity service: the state is unknown. */
    public static final int NETWORK_UNKNOWN = -1;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    /** Not connected. */
    public static final int NETWORK_NONE = 5;
    /** Connected through another kind of network (ethernet, other mobile generations...). */
    public static final int NETWORK_OTHER = 6;

    private NetworkTypeUtil() {
    }

    public static int getNetworkType() {
        Context context = RuntimeContext.getContext();
        // Before RuntimeContext.init the context is null, so the type is unknown rather than none.
        if (context == null) {
            return NETWORK_UNKNOWN;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NETWORK_UNKNOWN;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network and a network that isn't connected both count as NETWORK_NONE.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Any type that is neither Wi-Fi nor mobile, such as ethernet, ends here as NETWORK_OTHER
        // before the subtype is read.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_OTHER;
        }
        // The mobile subtype picks the generation: e.g. EDGE gives NETWORK_2G, HSPA gives
        // NETWORK_3G and LTE gives NETWORK_4G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            // Any subtype not listed above, including newer generations, falls to NETWORK_OTHER.
            default:
                return NETWORK_OTHER;
        }
    }
}
