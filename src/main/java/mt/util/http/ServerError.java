/*
 * RequestError subtype whose constructors pass a ResponseData, a message or nothing straight to
 * RequestError.
 */
package mt.util.http;

public class ServerError extends RequestError {
  public ServerError(ResponseData response) {
    super(response);
  }

  public ServerError() {
  }

  public ServerError(String message) {
      super(message);
  }
}
