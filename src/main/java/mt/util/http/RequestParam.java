/*
 * Collects parameters in insertion order for building a query string or a multipart body. The
 * getters hand out the live maps, so callers that change them change the request.
 */
package mt.util.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The parameters of a request: plain and array url params, files for a multipart body, and the
 * cache controller the request should use.
 */
public class RequestParam {
  private final Map<String, String> mUrlParams = new LinkedHashMap<>();
  private final Map<String, List<String>> mUrlParamsWithArray = new LinkedHashMap<>();
  private final Map<String, File> mFileParams = new LinkedHashMap<>();
  private CacheController mCacheController;

  public void put(String key, String value) {
    // A null key or value is ignored rather than stored; a repeated key replaces the earlier
    // value.
    if (key != null && value != null) {
      mUrlParams.put(key, value);
    }
  }

  public void put(String key, List<String> values) {
    if (key != null && values != null) {
      // The list is copied, so later changes to the caller's list have no effect.
      mUrlParamsWithArray.put(key, new ArrayList<>(values));
    }
  }

  public void put(String key, File file) {
    if (key != null && file != null) {
      mFileParams.put(key, file);
    }
  }

  public Map<String, String> getUrlParams() {
    return mUrlParams;
  }

  public Map<String, List<String>> getUrlParamsWithArray() {
    return mUrlParamsWithArray;
  }

  public Map<String, File> getFileParams() {
    return mFileParams;
  }

  public CacheController getCacheController() {
    return mCacheController;
  }

  public void setCacheController(CacheController cacheController) {
    mCacheController = cacheController;
  }

  /** The url params as an encoded query string, e.g. "a=1&b=x%20y". */
  public String getParamString() {
    // Plain params come first, then every array value under its repeated key. Example: put("a",
    // "1") and put("t", [x, y]) give "a=1&t=x&t=y".
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, String> e : mUrlParams.entrySet()) {
      append(sb, e.getKey(), e.getValue());
    }
    for (Map.Entry<String, List<String>> e : mUrlParamsWithArray.entrySet()) {
      for (String v : e.getValue()) {
        append(sb, e.getKey(), v);
      }
    }
    return sb.toString();
  }

  private static void append(StringBuilder sb, String key, String value) {
    if (sb.length() > 0) {
      sb.append('&');
    }
    try {
      sb.append(URLEncoder.encode(key, Request.DEFAULT_PARAMS_ENCODING)).append('=')
          .append(URLEncoder.encode(value, Request.DEFAULT_PARAMS_ENCODING));
    } catch (UnsupportedEncodingException e) {
      // The encoding is a fixed constant, so a failure here means the platform lacks it; it is
      // rethrown as an unchecked exception.
      throw new IllegalStateException(e);
    }
  }
}
