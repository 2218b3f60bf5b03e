/*
 * Implements every IResponseCallback method as a no-op, so a subclass overrides only the callbacks
 * it needs.
 */
package mt.util.http;

public class ResponseCallback<T> implements IResponseCallback<T> {
  @Override
  public void onSuccess(T response) {
  }

  @Override
  public void onResultFailure(int ret, String msg) {
  }

  @Override
  public void onRequestFailure(RequestError requestError) {
  }

  @Override
  public void onFailure() {
  }
}
