/*
 * RequestError subtype, built bare or wrapping the Throwable that caused it.
 */
package mt.util.http;

public class TimeoutError extends RequestError {
  public TimeoutError() {
  }

  public TimeoutError(Throwable cause) {
    super(cause);
  }
}
