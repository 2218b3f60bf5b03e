/*
 * Another RequestError subtype, likewise built from a reply or a cause.
 */
package mt.util.http;

public class NoConnectionError extends RequestError {
  public NoConnectionError(ResponseData response) {
    super(response);
  }

  public NoConnectionError(Throwable cause) {
    super(cause);
  }
}
