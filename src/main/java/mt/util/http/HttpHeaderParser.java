/*
 * Turns a reply's headers into cache lifetimes and reads its charset. parseCacheHeaders prefers
 * Cache-Control over Expires, sets ttl equal to softTtl, and hands the entry to the controller
 * last, so the controller can change both.
 */
package mt.util.http;

import java.util.Date;
import java.util.Map;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

/**
 * Reads the cache lifetimes and the charset from response headers.
 */
public class HttpHeaderParser {

  /** The entry to cache for a reply, passed through the request's cache controller when set. */
  public static Cache.Entry parseCacheHeaders(ResponseData response, CacheController controller,
      Request<?> request) {
    long now = System.currentTimeMillis();
    Map<String, String> headers = response.headers;
    long serverDate = 0;
    long serverExpires = 0;
    long softExpire = 0;
    long maxAge = 0;
    boolean hasCacheControl = false;

    String headerValue = header(headers, "Date");
    if (headerValue != null) {
      serverDate = parseDateAsEpoch(headerValue);
    }
    headerValue = header(headers, "Cache-Control");
    if (headerValue != null) {
      hasCacheControl = true;
      for (String token : headerValue.split(",")) {
        token = token.trim();
        // no-cache or no-store wins over every other token and stops the scan, leaving maxAge at
        // 0, so the entry is due at once.
        if (token.equals("no-cache") || token.equals("no-store")) {
          maxAge = 0;
          break;
        } else if (token.startsWith("max-age=")) {
          try {
            // A bad value such as "max-age=abc" counts as 0.
            maxAge = Long.parseLong(token.substring(8));
          } catch (Exception e) {
            maxAge = 0;
          }
        } else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
          // These leave max-age as it is: ttl below equals softTtl, so no stale reply is served.
        }
      }
    }
    headerValue = header(headers, "Expires");
    if (headerValue != null) {
      serverExpires = parseDateAsEpoch(headerValue);
    }
    // Cache-Control decides whenever it is present, even without max-age. Example: "max-age=60"
    // gives now + 60,000 ms; with no Cache-Control, a Date of 12:00:00 and an Expires of 12:05:00
    // give now + 300,000 ms. With neither, softExpire stays 0, which is already past.
    if (hasCacheControl) {
      softExpire = now + maxAge * 1000;
    } else if (serverDate > 0 && serverExpires >= serverDate) {
      softExpire = now + (serverExpires - serverDate);
    }

    Cache.Entry entry = new Cache.Entry();
    entry.data = response.data;
    entry.etag = header(headers, "ETag");
    entry.softTtl = softExpire;
    entry.ttl = entry.softTtl;
    entry.serverDate = serverDate;
    entry.responseHeaders = headers;
    if (controller != null) {
      entry = controller.onIntercept(request, entry);
    }
    return entry;
  }

  /** Header names are matched ignoring case. */
  private static String header(Map<String, String> headers, String name) {
    // This is a linear scan; if names differ only in case, whichever one the map yields first
    // wins.
    for (Map.Entry<String, String> e : headers.entrySet()) {
      if (name.equalsIgnoreCase(e.getKey())) {
        return e.getValue();
      }
    }
    return null;
  }

  public static long parseDateAsEpoch(String dateStr) {
    try {
      Date date = DateUtils.parseDate(dateStr);
      return date.getTime();
    } catch (DateParseException e) {
      // An unparsable date becomes 0, so that date takes no part in the Expires calculation.
      return 0;
    }
  }

  /** The charset named in Content-Type, ISO-8859-1 when none is named. */
  public static String parseCharset(Map<String, String> headers) {
    String contentType = header(headers, "Content-Type");
    if (contentType != null) {
      String[] params = contentType.split(";");
      // Index 0 is the media type, so the parameters start at 1. Example: "text/html;
      // charset=UTF-8" yields "UTF-8".
      for (int i = 1; i < params.length; i++) {
        String[] pair = params[i].trim().split("=");
        if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
          return pair[1];
        }
      }
    }
    return "ISO-8859-1";
  }
}
