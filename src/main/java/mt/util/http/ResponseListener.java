/*
 * Single-method callback that receives a response of type T, so it can be given as a lambda.
 */
package mt.util.http;

public interface ResponseListener<T> {
  void onResponse(T response);
}
