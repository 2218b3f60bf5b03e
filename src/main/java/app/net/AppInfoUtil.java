/*
 * Static helpers that gather client details for outgoing requests: the stored country, the UI
 * language, a device id and a user-agent string. The device id and user agent are held in static
 * caches after the first lookup. Every lookup goes through RuntimeContext, so its context must be
 * ready before any call.
 */
package app.net;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.SharedPrefUtil;
import com.yy.hiidostatis.api.HiidoSDK;

public class AppInfoUtil {

    /**
     * Stays null after a failed lookup, so the SDK is asked again on the next call.
     */
    private static String deviceIdCache;

    private static String userAgentCache;

    private static final String KEY_COUNTRY = "key_country";

    //获取国家
    public static String getCountry() {
        // Returns the empty string until setCountry has stored a value.
        return SharedPrefUtil.getString(KEY_COUNTRY, "");
    }

    //设置国家
    public static void setCountry(String country) {
        SharedPrefUtil.putString2(KEY_COUNTRY, country);
    }

    // 获取语言编号
    public static String getLanguage2() {
        String language_num = "";
        // Build.VERSION_CODES.N is API 24, where getLocales exists; older releases read the single
        // locale field instead. Both paths return a bare language code such as en.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            language_num = RuntimeContext.getContext().getResources().getConfiguration().getLocales().get(0).getLanguage();
        } else {
            language_num = RuntimeContext.getContext().getResources().getConfiguration().locale.getLanguage();
        }
        return language_num;
    }

    public static String getDeviceId() {
        if (deviceIdCache != null) {
            return deviceIdCache;
        }
        try {
            deviceIdCache = HiidoSDK.instance().getHdid(RuntimeContext.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceIdCache == null ? "" : deviceIdCache;
    }

    public static String getUserAgent() {
        if (userAgentCache != null) {
            return userAgentCache;
        }

        try {
            PackageManager pm = RuntimeContext.getContext().getPackageManager();
            //获取包信息
            PackageInfo pi = pm.getPackageInfo(RuntimeContext.getPackageName(), 0);
            // The string is the prefix, then versionName-versionCode, then adr, plus the channel
            // when one is set. For example, versionName 1.2 and versionCode 12 with no channel
            // give the prefix followed by 1.2-12&adr.
            StringBuilder ua = new StringBuilder("soulmaster&");
            ua.append(pi.versionName).append('-').append(pi.versionCode).append('&').append("adr");
            ApplicationInfo appInfo = pm.getApplicationInfo(RuntimeContext.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                String channel = appInfo.metaData.getString("UMENG_CHANNEL");
                if (!TextUtils.isEmpty(channel)) {
                    ua.append('&').append(channel);
                }
            }
            userAgentCache = ua.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // The empty string is cached as well, so a failed build is not attempted again while
            // the class stays loaded.
            userAgentCache = "";
        }

        return userAgentCache;
    }
}
