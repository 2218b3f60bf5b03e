/*
 * Classifies the current connection as Wi-Fi, mobile, other or none from ConnectivityManager's
 * active NetworkInfo.
 */
package com.dralavo.web.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity check for the web page.
 */
public final class NetworkUtils {

    public enum NetworkType {
        NETWORK_WIFI,
        NETWORK_MOBILE,
        NETWORK_OTHER,
        NETWORK_NO
    }

    private NetworkUtils() {
    }

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager, no active network, or one that is not connected all give
        // NETWORK_NO. Callers can treat every other value as online.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NETWORK_MOBILE;
        }
        // Any other connected type, for example ethernet, falls to NETWORK_OTHER.
        return NetworkType.NETWORK_OTHER;
    }
}
