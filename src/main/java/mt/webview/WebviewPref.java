/*
 * Stores host-to-IP strings in a private preference file named WebviewPref, reached through one
 * lazily created instance. setIP writes to an in-memory map and then to storage. getIP reads the
 * map first, falls back to storage and caches what it reads. Any stored value longer than a fixed
 * limit is reported to an optional monitor.
 */
package mt.webview;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import mt.util.BasicConfig;
import mt.util.pref.IPrefMonitor;
import mt.util.pref.SharedPreferencesUtils;
import mt.util.pref.YSharedPref;

public class WebviewPref extends YSharedPref {

    public static final String WEBVIEW_PREF_NAME = "WebviewPref";
    private static volatile WebviewPref sInst;
    private static final int OVER_LENGTH_STRING_VALUE = 300;


    private IPrefMonitor mMonitor;
    private Map<String, String> mHostMap = new HashMap<>();

    private WebviewPref(SharedPreferences sharedPreferences) {
        super(sharedPreferences);
    }

    /**
     * Double-checked locking on the volatile field creates the instance once, using the app
     * context from BasicConfig.
     */
    public static WebviewPref instance() {
        if (sInst == null) {
            synchronized (WebviewPref.class) {
                if (sInst == null) {
                    sInst = new WebviewPref(SharedPreferencesUtils.getSharedPreferences(BasicConfig.getInstance().getAppContext(), WEBVIEW_PREF_NAME, Context.MODE_PRIVATE));
                }
            }
        }
        return sInst;
    }

    public String getIP(String host) {
        String ip = mHostMap.get(host);
        // An empty or missing map entry triggers a storage read. The result is cached even when
        // empty, so the next call for that host reads storage again.
        if (TextUtils.isEmpty(ip)) {
            ip = getString(host);
            mHostMap.put(host, ip);
        }
        return ip;
    }


    @Override
    public void putString(String key, String value) {
        super.putString(key, value);
        // The write happens first, and only values over 300 characters are reported. A
        // 301-character value notifies the monitor; a 300-character one does not.
        if (mMonitor != null && value != null && value.length() > OVER_LENGTH_STRING_VALUE) {
            mMonitor.onPutOverLengthString(key, value, WEBVIEW_PREF_NAME);
        }
    }

    public void setCommonPrefMonitor(IPrefMonitor l) {
        mMonitor = l;
    }

    public void setIP(String host, String ip) {
        mHostMap.put(host, ip);
        putString(host, ip);
    }


}
