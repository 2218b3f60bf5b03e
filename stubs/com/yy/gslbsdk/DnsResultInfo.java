// Stand-in for the YY GSLB HTTP-DNS SDK (com.yy.gslbsdk, not served): see HttpDnsService.
package com.yy.gslbsdk;

/** The addresses found for one host; empty when none. */
public class DnsResultInfo {
    public String[] mIps = new String[0];
}
