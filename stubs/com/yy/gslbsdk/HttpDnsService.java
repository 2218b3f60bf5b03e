// Stand-in for the YY GSLB HTTP-DNS SDK (com.yy.gslbsdk, not served): resolves IPv4 addresses through the system resolver and keeps
// the answers in a cache whose entries expire after the configured maximum; pre-resolves hosts on the given executor.
package com.yy.gslbsdk;

import android.content.Context;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Resolves a host through the system resolver and keeps only its IPv4 addresses, stored with their
 * lookup time in a shared cache. The cache getter returns them until they are older than the
 * maximum age, which is seven days unless setCacheMaxExpired changes it. An unknown host gives an
 * empty result and leaves the cache unchanged. getService ignores its other arguments and keeps
 * the executor from the first call.
 */
public class HttpDnsService {
    private static final String TAG = "HttpDnsService";
    private static HttpDnsService sService;

    private final Executor executor;
    private final Map<String, Entry> cache = new ConcurrentHashMap<>();
    private boolean logEnabled;
    private GslbEvent.GslbEventListener eventListener;
    private StatisticListener statisticListener;
    private long cacheMaxExpiredMs = 7L * 24 * 3600 * 1000;

    private static final class Entry {
        final String[] ips;
        final long time;

        Entry(String[] ips, long time) {
            this.ips = ips;
            this.time = time;
        }
    }

    private HttpDnsService(Executor executor) {
        this.executor = executor;
    }

    public static synchronized HttpDnsService getService(Context context, String accountId, Executor executor,
                                                         String devId, String country) {
        if (sService == null) {
            sService = new HttpDnsService(executor);
        }
        return sService;
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public void setGslbEventMessager(GslbEvent.GslbEventListener listener) {
        eventListener = listener;
    }

    public void setStatisticListener(StatisticListener listener) {
        statisticListener = listener;
    }

    /** How long a cached answer stays usable, in seconds. */
    public void setCacheMaxExpired(int seconds) {
        cacheMaxExpiredMs = seconds * 1000L;
    }

    public void setPreResolveAfterNetworkChanged(boolean enabled) {
        message("pre-resolve after network change " + enabled);
    }

    public void setPreResolveHosts(ArrayList<String> hosts) {
        for (final String host : hosts) {
            executor.execute(() -> getIpsByHost(host));
        }
    }

    /** Resolves now and caches the answer. */
    public DnsResultInfo getIpsByHost(String host) {
        long start = System.currentTimeMillis();
        DnsResultInfo info = new DnsResultInfo();
        try {
            ArrayList<String> v4 = new ArrayList<>();
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (address instanceof Inet4Address) {
                    v4.add(address.getHostAddress());
                }
            }
            String[] ips = v4.toArray(new String[0]);
            info.mIps = ips;
            cache.put(host, new Entry(ips, System.currentTimeMillis()));
        } catch (UnknownHostException e) {
            message("resolve failed " + host + " " + e.getMessage());
        }
        if (statisticListener != null) {
            Map<String, String> record = new HashMap<>();
            record.put("host", host);
            record.put("ts", String.valueOf(System.currentTimeMillis() - start));
            statisticListener.onStatistic(record);
        }
        return info;
    }

    /** The cached answer, or null when there is none or it expired (unless expired answers are allowed). */
    public DnsResultInfo getIpsByHostFromCache(String host, boolean allowExpired) {
        Entry entry = cache.get(host);
        if (entry == null || (!allowExpired && System.currentTimeMillis() - entry.time > cacheMaxExpiredMs)) {
            return null;
        }
        DnsResultInfo info = new DnsResultInfo();
        info.mIps = entry.ips;
        return info;
    }

    private void message(String text) {
        if (logEnabled) {
            Log.d(TAG, text);
        }
        if (eventListener != null) {
            eventListener.onMessage(text);
        }
    }
}
