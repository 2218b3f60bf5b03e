package mt.util;

import android.content.Context;

/**
 * Phone identity. The app holds no phone-state permission, so the IMEI is never readable: "".
 */
public class TelephonyUtils {
    public static String getImei(Context context) {
        return "";
    }
}
