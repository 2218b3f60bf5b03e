/*
 * Keeps a request's common state and delivers its outcome. A subclass sets mResponse, then
 * postResponse or postError hands it over through the processor's handler. Each delivery checks
 * for cancellation first, calls the success or the error listener when one is set, and finishes
 * the request with the processor unless the response is intermediate. compareTo orders queued
 * requests by priority, then by sequence. The processor, network, cache entry and cache controller
 * are set from outside after construction.
 */
package mt.util.http;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.apache.http.HttpEntity;

/**
 * The common state of a request: url, method, headers, priority, cache use, retry policy and the
 * delivery of its outcome to the listeners on the processor's handler.
 */
public abstract class BaseRequest<T> implements Request<T> {
  protected int mMethod = Method.GET;
  protected String mUrl;
  protected String mHost;
  protected Object mTag;
  protected Priority mPriority = Priority.NORMAL;
  protected int mSequence;
  /**
   * setUseGzip changes this map in place and getHeaders returns it live, so callers see the same
   * map and can change it.
   */
  protected final Map<String, String> mHeaders = new HashMap<>();
  protected final Map<String, Object> mHttpParams = new HashMap<>();
  protected ProgressListener mProgressListener;
  protected ResponseListener<T> mSuccessListener;
  protected ResponseErrorListener mErrorListener;
  protected Response<T> mResponse;
  protected Cache mCache;
  protected CacheController mCacheController;
  protected Cache.Entry mCacheEntry;
  protected RequestProcessor mRequestProcessor;
  protected Network mNetwork;
  /**
   * getTimeoutMs reads the current timeout from this policy, while mConnectTimeoutMs is stored and
   * returned separately.
   */
  protected RetryPolicy mRetryPolicy = new DefaultRetryPolicy();
  protected int mConnectTimeoutMs = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
  protected boolean mShouldCache = true;
  protected boolean mUseGzip;
  /**
   * Both flags are volatile, so a cancel or delivery mark made on one thread is seen by the
   * runnable that delivers on the handler's thread.
   */
  private volatile boolean mCanceled;
  private volatile boolean mDelivered;

  public BaseRequest(Cache cache, String url, ResponseListener<T> listener,
      ResponseErrorListener errorListener) {
    mCache = cache;
    mUrl = url;
    mSuccessListener = listener;
    mErrorListener = errorListener;
  }

  @Override public String getKey() {
    // The key uses only the method and the url. GET and POST to one url get different keys, but
    // requests that differ only in body or headers share a key.
    return mMethod + ":" + mUrl;
  }

  @Override public int getMethod() {
    return mMethod;
  }

  @Override public void setMethod(int method) {
    mMethod = method;
  }

  @Override public String getUrl() {
    return mUrl;
  }

  @Override public void setUrl(String url) {
    mUrl = url;
  }

  @Override public String getHost() {
    return mHost;
  }

  @Override public void setHost(String host) {
    mHost = host;
  }

  @Override public String getParamsEncoding() {
    return DEFAULT_PARAMS_ENCODING;
  }

  @Override public Map<String, String> getHeaders() {
    return mHeaders;
  }

  @Override public void setTag(Object tag) {
    mTag = tag;
  }

  @Override public Object getTag() {
    return mTag;
  }

  @Override public Map<String, Object> getHttpParams() {
    return mHttpParams;
  }

  @Override public HttpEntity getPostEntity() {
    return null;
  }

  @Override public RequestBody getRequestBody() {
    return null;
  }

  @Override public Priority getPriority() {
    return mPriority;
  }

  @Override public void setPriority(Priority priority) {
    mPriority = priority;
  }

  @Override public void setProgressListener(ProgressListener listener) {
    mProgressListener = listener;
  }

  @Override public ProgressListener getProgressListener() {
    return mProgressListener;
  }

  @Override public int getSequence() {
    return mSequence;
  }

  @Override public void setSequence(int sequence) {
    mSequence = sequence;
  }

  @Override public void markDelivered() {
    mDelivered = true;
  }

  @Override public boolean hasHadResponseDelivered() {
    return mDelivered;
  }

  @Override public Response<T> getResponse() {
    return mResponse;
  }

  @Override public void postResponse(Runnable runnable) {
    // Without a processor or a handler, the runnable runs at once on whatever thread posted it.
    android.os.Handler handler = mRequestProcessor == null ? null : mRequestProcessor.getHandler();
    if (handler == null) {
      runnable.run();
    } else {
      handler.post(runnable);
    }
  }

  @Override public void cancel() {
    // This only sets the flag; nothing is stopped here, and the cancel takes effect when
    // postResponse's runnable runs.
    mCanceled = true;
  }

  @Override public boolean isCanceled() {
    return mCanceled;
  }

  @Override public Cache.Entry getCacheEntry() {
    return mCacheEntry;
  }

  @Override public void setCacheEntry(Cache.Entry entry) {
    mCacheEntry = entry;
  }

  @Override public void finish(String tag) {
    HttpLog.v("%s finish: %s", mUrl, tag);
    if (mRequestProcessor != null) {
      mRequestProcessor.finish(this);
    }
  }

  @Override public ResponseListener<T> getSuccessListener() {
    return mSuccessListener;
  }

  @Override public void setSuccessListener(ResponseListener<T> listener) {
    mSuccessListener = listener;
  }

  @Override public ResponseErrorListener getErrorListener() {
    return mErrorListener;
  }

  @Override public void setErrorListener(ResponseErrorListener errorListner) {
    mErrorListener = errorListner;
  }

  @Override public void postProgress(final ProgressInfo progressInfo) {
    // The listener is read once, so a later setProgressListener does not change which listener
    // gets this update.
    final ProgressListener listener = mProgressListener;
    if (listener != null) {
      postResponse(new Runnable() {
        @Override public void run() {
          listener.onProgress(progressInfo);
        }
      });
    }
  }

  @Override public void postCancel(final String tag) {
    postResponse(new Runnable() {
      @Override public void run() {
        finish(tag);
      }
    });
  }

  @Override public void postError(final RequestError error) {
    // This replaces any earlier response, so an error reported after an intermediate success is
    // what gets delivered.
    mResponse = Response.error(error);
    postResponse();
  }

  /** Hands mResponse to the listeners; an intermediate (cached, refreshing) one keeps the request open. */
  @Override public void postResponse() {
    // The response is captured before posting, so a response set after this call does not change
    // what this delivery hands out.
    final Response<T> response = mResponse;
    postResponse(new Runnable() {
      @Override public void run() {
        // A request canceled after the post is finished without calling either listener.
        if (isCanceled()) {
          finish("canceled-at-delivery");
          return;
        }
        if (response.isSuccess()) {
          if (mSuccessListener != null) {
            mSuccessListener.onResponse(response.result);
          }
        } else if (mErrorListener != null) {
          mErrorListener.onErrorResponse(response.error);
        }
        // An intermediate response leaves the request registered with the processor so a later
        // postResponse can deliver the final one; only a non-intermediate response calls finish.
        if (!response.intermediate) {
          finish("done");
        }
      }
    });
  }

  @Override public RequestProcessor getRequestProcessor() {
    return mRequestProcessor;
  }

  @Override public void setRequestProcessor(RequestProcessor processor) {
    mRequestProcessor = processor;
  }

  @Override public Cache getCache() {
    return mCache;
  }

  @Override public void setNetwork(Network network) {
    mNetwork = network;
  }

  @Override public Network getNetwork() {
    return mNetwork;
  }

  @Override public void setConnectTimeoutMs(int connectTimeoutMs) {
    mConnectTimeoutMs = connectTimeoutMs;
  }

  @Override public int getConnectTimeoutMs() {
    return mConnectTimeoutMs;
  }

  @Override public int getTimeoutMs() {
    return mRetryPolicy.getCurrentTimeout();
  }

  @Override public RetryPolicy getRetryPolicy() {
    return mRetryPolicy;
  }

  @Override public void setRetryPolicy(RetryPolicy policy) {
    mRetryPolicy = policy;
  }

  @Override public void setShouldCache(boolean shouldCache) {
    mShouldCache = shouldCache;
  }

  @Override public boolean shouldCache() {
    // Caching needs both the flag and a cache, so a request built with a null cache never caches.
    return mShouldCache && mCache != null;
  }

  @Override public void setUseGzip(boolean isUseGzip) {
    mUseGzip = isUseGzip;
    // The Accept-Encoding header follows the flag, so turning gzip off also removes a header added
    // earlier.
    if (isUseGzip) {
      mHeaders.put("Accept-Encoding", "gzip");
    } else {
      mHeaders.remove("Accept-Encoding");
    }
  }

  @Override public void setCacheController(CacheController cacheController) {
    mCacheController = cacheController;
  }

  @Override public CacheController getCacheController() {
    return mCacheController;
  }

  @Override public int getThreshold() {
    // The threshold is the priority's ordinal, so it changes if the Priority constants are
    // reordered.
    return mPriority.ordinal();
  }

  @Override public String getThresholdType() {
    return DEFAULT_THRESHOLD_TYPE;
  }

  /** Higher priority first, then in the order added. */
  @Override public int compareTo(Request<T> other) {
    Priority left = getPriority();
    Priority right = other.getPriority();
    // A larger ordinal sorts first. With equal priorities the smaller sequence sorts first; for
    // example, sequences 3 and 7 give -4, which puts 3 ahead.
    return left == right ? mSequence - other.getSequence() : right.ordinal() - left.ordinal();
  }

  /** The reply body as text in the charset its headers name. */
  protected static String parseString(ResponseData response) {
    try {
      // parseCharset picks the charset named in the headers. If the runtime lacks that charset,
      // the fallback decodes with the platform default charset.
      return new String(response.data, HttpHeaderParser.parseCharset(response.headers));
    } catch (UnsupportedEncodingException e) {
      return new String(response.data);
    }
  }

  @Override public String toString() {
    return (mCanceled ? "[X] " : "[ ] ") + mUrl + " " + mPriority + " " + mSequence;
  }
}
