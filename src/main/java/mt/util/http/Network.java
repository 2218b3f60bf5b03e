package mt.util.http;

/**
 * Performs one request over the wire.
 */
public interface Network {
  ResponseData performRequest(Request<?> request) throws RequestError;

  void abort();
}
