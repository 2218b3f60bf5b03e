/*
 * Single-method callback that receives a RequestError, so it can be given as a lambda.
 */
package mt.util.http;

public interface ResponseErrorListener {
  void onErrorResponse(RequestError error);
}
