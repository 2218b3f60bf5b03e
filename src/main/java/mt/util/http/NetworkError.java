/*
 * RequestError subtype built from either a reply or a throwable cause.
 */
package mt.util.http;

public class NetworkError extends RequestError {
  public NetworkError(ResponseData response) {
    super(response);
  }

  public NetworkError(Throwable cause) {
    super(cause);
  }
}
