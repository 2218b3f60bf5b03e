/*
 * Exposes the current timeout and retry count; retry receives the request and its error and may
 * throw a RequestError.
 */
package mt.util.http;

public interface RetryPolicy {
  int getCurrentTimeout();

  int getCurrentRetryCount();

  void retry(Request<?> request, RequestError error) throws RequestError;
}
