// Stand-in for the YY GSLB HTTP-DNS SDK (com.yy.gslbsdk, not served): see HttpDnsService.
package com.yy.gslbsdk;

/** Text messages the DNS service reports about its work. */
public class GslbEvent {
    public interface GslbEventListener {
        void onMessage(String message);
    }
}
