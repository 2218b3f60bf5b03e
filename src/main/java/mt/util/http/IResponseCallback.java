/*
 * Callback contract with four separate ways to report a request's outcome.
 */
package mt.util.http;

/**
 * Outcomes of a request.
 */
public interface IResponseCallback<T> {
  void onSuccess(T response);

  void onResultFailure(int ret, String msg);

  void onRequestFailure(RequestError requestError);

  void onFailure();
}
