/*
 * Decodes a response body into a string using the charset derived from its headers. It stores the
 * string as a successful Response, together with the cache entry built from those headers and this
 * request's cache controller.
 */
package mt.util.http;

import java.io.UnsupportedEncodingException;

public class StringQueryRequest<String> extends BaseRequest {

  public StringQueryRequest(Cache cacheController, java.lang.String url,
                            ResponseListener listener, ResponseErrorListener errorListener) {
    super(cacheController, url, listener, errorListener);
  }

  @Override
  public void parseDataToResponse(ResponseData response) {
    HttpLog.v(StringQueryRequest.class.getName() + " parse network response");

    java.lang.String parsed;
    try {
      parsed =
          new java.lang.String(response.data, HttpHeaderParser.parseCharset(response.headers));
    } catch (UnsupportedEncodingException e) {
      // Falls back to the platform default charset when the named one is unsupported.
      parsed = new java.lang.String(response.data);
    }
    mResponse =
        Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response, mCacheController, this));
  }
}
