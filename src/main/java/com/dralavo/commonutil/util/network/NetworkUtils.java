package com.dralavo.commonutil.util.network;

/**
 * Connection helpers for screens.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * The NetworkTypeUtil type of the current connection, or -1 when there is none.
     */
    public static int getNetworkType() {
        int type = NetworkTypeUtil.getNetworkType();
        return type == NetworkTypeUtil.NETWORK_NONE ? -1 : type;
    }
}
