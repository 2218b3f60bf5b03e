/*
 * A RequestError subtype built either from a server reply or from a thrown cause.
 */
package mt.util.http;

public class AuthFailureError extends RequestError {
  public AuthFailureError(ResponseData response) {
    super(response);
  }

  public AuthFailureError(Throwable cause) {
    super(cause);
  }
}
