package mt.util.http.dnsparser;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Checks whether a url has to be converted, using one of two modes chosen by <code>sDnsSwitch</code>. Default is Black List Mode. <p>
 * Black List Mode (sDnsSwitch = true): <strong>convert if the url is not in the black list and is not an IP</strong>. <p>
 * White List Mode (sDnsSwitch = false): <strong>convert if the url contains a host of the white list (no IP check)</strong>. <p>
 */
public class DnsParser {
	private static final HashSet<String> sWhiteHostSet = new HashSet<>();
	private static final HashSet<String> sBlackHostSet = new HashSet<>();
	private static final HashSet<String> sNeedConvertHostSet = new HashSet<>();
	private static String TAG = "DnsParser";
	private static volatile boolean sDnsSwitch = true;
	private static volatile boolean sInit = false;
	private static volatile boolean sRunningInit = false;

	private static void fillBlackHostList(ArrayList<String> hostList) {
		if (hostList != null && hostList.size() > 0) {
			// The set is replaced under its lock. A null or empty list leaves the previous
			// contents in place.
			synchronized (sBlackHostSet) {
				sBlackHostSet.clear();
				sBlackHostSet.addAll(hostList);
			}
		}
	}

	private static void fillWhiteHostList(ArrayList<String> hostList) {
		if (hostList != null && hostList.size() > 0) {
			synchronized (sWhiteHostSet) {
				sWhiteHostSet.clear();
				sWhiteHostSet.addAll(hostList);
			}
		}
	}

	private static boolean isNotIP(String host) {
		if (host.length() < 7 || host.length() > 15 || "".equals(host)) {
			return true;
		}
		// A host made only of digits and dots counts as an IP
		boolean match = true;
		for (int i = 0; i < host.length(); ++i) {
			if (host.charAt(i) != '.' && !Character.isDigit(host.charAt(i))) {
				match = false;
				break;
			}
		}
		return !match;
	}

	public static boolean needsConvertOnly(String urlToConvert) {
		if (urlToConvert == null || urlToConvert.isEmpty()) {
			return false;
		}
		synchronized (sBlackHostSet) {
			// The black list needs an exact match on the whole string and is checked before either
			// mode, so a listed entry is never converted.
			if (sBlackHostSet.contains(urlToConvert)) {
				return false;
			}
		}
		if (!sDnsSwitch) {
			synchronized (sWhiteHostSet) {
				for (String whiteHost : sWhiteHostSet) {
					if (urlToConvert.indexOf(whiteHost) != -1) {
						return true;
					}
				}
				return false;
			}
		} else {
			return isNotIP(urlToConvert);
		}
	}

	/**
	 * @description: 直接返回传入的url
	 */
	public static String hostConvertToIP(String srcUrl) {
		return srcUrl;
	}
}
