/*
 * Static HTTP helpers: debug flags, query-string building, a network-type check, and the
 * OkHttpClient held by HttpMaster.
 */
package mt.network.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Set;

import mt.network.http.HttpMaster;
import mt.util.NetworkUtil;

import okhttp3.OkHttpClient;

public class HttpUtil {

    private static boolean sDebug = false;
    private static boolean sDebugOkLog = false;

    public static boolean isDebug() {
        return sDebug;
    }

    public static boolean isDebugOkLog() {
        return sDebugOkLog;
    }

    /**
     * Always starts with "?" and ends each kept entry with "&", so {a=1} gives "?a=1&" and a null
     * or empty map gives "?"; empty keys are skipped and values are not encoded.
     */
    public static String parseUrlParam(HashMap param) {
        StringBuffer sb = new StringBuffer("?");
        if (param != null && !param.isEmpty()) {
            Set<String> set = (Set<String>) param.keySet();
            for (String key : set) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                sb.append(key).append("=").append(param.get(key)).append("&");
            }
        }
        return sb.toString();
    }

  /**
   * True only when the reported network type is neither -1 nor 5.
   */
  public static boolean checkNetwork() {
    int networkType = NetworkUtil.getNetWorkType();
    boolean isNetDisable = false;
    if (networkType != -1 && networkType != 5) {
      isNetDisable = true;
    }
    return isNetDisable;
  }


  public static OkHttpClient getHttpClient(){
      return HttpMaster.INSTANCE.getHttpClient();
  }
}
