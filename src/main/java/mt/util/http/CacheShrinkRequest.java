package mt.util.http;

/**
 * Trims the response cache to its shrink target on the processor's thread, then reports success with a null result.
 */
public class CacheShrinkRequest extends BaseRequest<Object> {
  public CacheShrinkRequest(final Cache cache, ResponseListener<Object> listener,
      ResponseErrorListener errorListener) {
    super(cache, "cache://shrink", listener, errorListener);
    mShouldCache = false;
    mPriority = Priority.HIGH;
    mNetwork = new Network() {
      @Override public ResponseData performRequest(Request<?> request) {
        cache.shrink();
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
