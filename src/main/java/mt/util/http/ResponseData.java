/*
 * Holds one raw HTTP response: status code, body bytes, headers and the not-modified flag. The
 * shorter constructors fill in status 200, not-modified false and, when no headers are given, an
 * empty immutable map.
 */
package mt.util.http;

import java.util.Collections;
import java.util.Map;

public class ResponseData {
  public final int statusCode;
  /** Raw data from this response. */
  public byte[] data;
  /** Response headers. */
  public final Map<String, String> headers;
  /** True if the response was reported as not modified. */
  public final boolean notModified;

  public ResponseData(int statusCode, byte[] data, Map<String, String> headers,
      boolean notModified) {
    this.statusCode = statusCode;
    // The given array is stored as is, not copied, and the field is non-final, so it can be
    // reassigned later.
    this.data = data;
    this.headers = headers;
    this.notModified = notModified;
  }

  public ResponseData(byte[] data) {
    this(200, data, Collections.emptyMap(), false);
  }

  public ResponseData(byte[] data, Map<String, String> headers) {
    this(200, data, headers, false);
  }

  @Override
  public String toString() {
    // Prints the body's length rather than its bytes, and null when data is null.
    return "ResponseData{" +
        "statusCode=" + statusCode +
        ", headers=" + headers +
        ", notModified=" + notModified +
        ", dataSize=" + (data == null ? "null" : data.length) +
        '}';
  }
}
