/*
 * Reports connectivity from NetworkTypeUtil's type code and treats -1 and 5 as no network. Two
 * static flags are exposed through getters.
 */
package net.calnovan;

import com.dralavo.commonutil.util.network.NetworkTypeUtil;

public class NetworkUtil2 {

    public static boolean isNetworkAvailable() {
        int networkType = NetworkTypeUtil.getNetworkType();
        return !(networkType == -1 || networkType == 5);
    }

    private static boolean fastNetwork;

    private static boolean metered;

    public static boolean isFastNetwork() {
        return fastNetwork;
    }

    public static boolean isMetered() {
        return metered;
    }
}
