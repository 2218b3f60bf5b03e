package mt.util.http;

/**
 * Empties the whole response cache on the processor's thread, then reports success with a null result.
 */
public class CacheCleanRequest extends BaseRequest<Object> {
  public CacheCleanRequest(final Cache cache, ResponseListener<Object> listener,
      ResponseErrorListener errorListener) {
    super(cache, "cache://clean", listener, errorListener);
    mShouldCache = false;
    mPriority = Priority.HIGH;
    mNetwork = new Network() {
      @Override public ResponseData performRequest(Request<?> request) {
        cache.clear();
        return new ResponseData(new byte[0]);
      }

      @Override public void abort() {
      }
    };
  }

  @Override public void parseDataToResponse(ResponseData responseData) {
    mResponse = Response.success(null, null);
  }
}
