/*
 * Sets up a POST request that carries a RequestParam, with no cache and an optional progress
 * listener and retry policy. It turns the reply bytes into text as the response.
 */
package mt.util.http;

/**
 * A POST of the request params whose reply is read as text; never cached.
 */
public abstract class AbstractUploadRequest<T> extends BaseRequest<T> {
  protected RequestParam mRequestParam;

  public AbstractUploadRequest(String url, RequestParam requestParam, ResponseListener<T> listener,
      ResponseErrorListener errorListener) {
    this(url, requestParam, listener, errorListener, null);
  }

  public AbstractUploadRequest(String url, RequestParam requestParam, ResponseListener<T> listener,
      ResponseErrorListener errorListener, ProgressListener progressListener) {
    // Passing a null cache makes shouldCache false whatever the flag says.
    super(null, url, listener, errorListener);
    // A null param is replaced with an empty one, so subclasses can use mRequestParam without a
    // null check.
    mRequestParam = requestParam == null ? new RequestParam() : requestParam;
    mProgressListener = progressListener;
    mMethod = Method.POST;
    mShouldCache = false;
  }

  public AbstractUploadRequest(String url, RequestParam requestParam, ResponseListener<T> listener,
      ResponseErrorListener errorListener, ProgressListener progressListener,
      RetryPolicy retryPolicy) {
    this(url, requestParam, listener, errorListener, progressListener);
    // A null policy keeps the DefaultRetryPolicy that BaseRequest sets.
    if (retryPolicy != null) {
      mRetryPolicy = retryPolicy;
    }
  }

  @SuppressWarnings("unchecked")
  @Override public void parseDataToResponse(ResponseData responseData) {
    // The cast is unchecked, so T must accept a String; any other T fails with ClassCastException
    // where the listener uses the result.
    mResponse = Response.success((T) parseString(responseData), null);
  }
}
