/*
 * Sends a caller-supplied string as the request body, with application/octet-stream and utf-8 as
 * the defaults. The body is built two ways, as an Apache HttpEntity and as an OkHttp RequestBody,
 * both from mJsonString, mContentType and mCharset, so the setters must run before either builder.
 */
package mt.util.http;

import java.nio.charset.UnsupportedCharsetException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

/**
 * 把 String 作为 json 传输
 */
public class StringPostRequest<String> extends AbstractUploadRequest {
  /**
   * The class's type parameter is named String, so a plain String here would mean that parameter;
   * java.lang.String is spelled out for that reason.
   */
  public static final java.lang.String DEFAULT_CONTENT_TYPE = "application/octet-stream";
  public static final java.lang.String DEFAULT_CHARSET = "utf-8";
  protected java.lang.String mJsonString = "";
  protected java.lang.String mContentType = DEFAULT_CONTENT_TYPE;
  protected java.lang.String mCharset = DEFAULT_CHARSET;

  public StringPostRequest(java.lang.String baseServer, RequestParam requestParam,
      ResponseListener listener, ResponseErrorListener errorListener) {
    this(baseServer, requestParam, listener, errorListener, null);
  }

  public StringPostRequest(java.lang.String url, RequestParam requestParam,
      ResponseListener listener, ResponseErrorListener errorListener,
      ProgressListener requestProgressListener) {
    super(url, requestParam, listener, errorListener, requestProgressListener);
  }

  /**
   * If the charset is unsupported, the error is logged and null is returned in place of an entity.
   */
  @Override public HttpEntity getPostEntity() {
    StringEntity entity = null;
    try {
      entity = new StringEntity(mJsonString, mCharset);
      entity.setContentType(mContentType + ";charset=" + mCharset);
    } catch (UnsupportedCharsetException e) {
      HttpLog.e(e, "StringPostRequest create StringEntity error.");
    }


    return entity;
  }

  @Override public RequestBody getRequestBody() {
    // A non-empty Content-Type header replaces mContentType permanently, so later getPostEntity
    // calls use it too.
    if(getHeaders().get("Content-Type")!=null &&
            !getHeaders().get("Content-Type").toString().isEmpty()){
      mContentType=getHeaders().get("Content-Type").toString();
    }
    // The charset is always appended, so by default the type becomes
    // application/octet-stream;charset=utf-8.
    return RequestBody.create(MediaType.parse(mContentType + ";charset=" + mCharset), mJsonString);
  }

  public void setCharset(java.lang.String charset) {
    mCharset = charset;
  }

  public void setContentType(java.lang.String contentType) {
    mContentType = contentType;
  }

  public void setString(java.lang.String jsonString) {
    mJsonString = jsonString;
  }
}
