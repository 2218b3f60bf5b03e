/*
 * Per-request protocol settings: servant and function names, the cache key, and extras that
 * WupRequestBody puts into the outgoing packet.
 */
package com.dralavo.net.wup;

import java.util.HashMap;
import java.util.Map;

public class WupConfig {
    public String servantName = "hezi";
    public String funcName;
    public String cacheKey;
    Map<String, Object> extras = new HashMap<String, Object>();

    public void putExtra(String key, Object value) {
        if (key != null && value != null) {
            extras.put(key, value);
        }
    }
}
