package mt.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    /** The connection type code of tv.athena.util.NetworkUtils. */
    public static int getNetworkType(Context context) {
        return tv.athena.util.NetworkUtils.getNetworkTypeCode(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
