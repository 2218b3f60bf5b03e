/*
 * Persists two address strings and an mm_env flag through SharedPrefUtil key/value calls. Each
 * setter writes under the same key that its getter reads. When nothing has been stored, the
 * getters fall back to an empty string or false.
 */
package app.display;

import com.dralavo.commonutil.util.SharedPrefUtil;

public class WupAddressStore {

    public static void setMmEnv(boolean isMm) {
        SharedPrefUtil.putBoolean2("mm_env", isMm);
    }

    public static String getWupLastAddressList() {
        return SharedPrefUtil.getString("wup_last_address_list", "");
    }

    public static boolean isMmEnv() {
        return SharedPrefUtil.getBoolean("mm_env", false);
    }

    public static String getWupLastAddress() {
        return SharedPrefUtil.getString("wup_last_address", "");
    }

    public static void setWupLastAddressList(String addressList) {
        SharedPrefUtil.putString2("wup_last_address_list", addressList);
    }

    public static void setWupLastAddress(String addr) {
        SharedPrefUtil.putString2("wup_last_address", addr);
    }
}
