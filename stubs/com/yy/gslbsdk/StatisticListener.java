// Stand-in for the YY GSLB HTTP-DNS SDK (com.yy.gslbsdk, not served): see HttpDnsService.
package com.yy.gslbsdk;

import java.util.Map;

/** Hears one record per remote lookup: "host" and the time spent in ms, "ts". */
public interface StatisticListener {
    void onStatistic(Map<String, String> record);
}
