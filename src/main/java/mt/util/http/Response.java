/*
 * Carries the outcome of one request. Callers create it only through success() and error(), which
 * reach the two private constructors, so an instance holds either a result with its cache entry or
 * an error, never both. The intermediate and notModified flags stay mutable and can be set after
 * construction.
 */
package mt.util.http;

public class Response<T> {
  public final T result;
  public final Cache.Entry cacheEntry;
  public final RequestError error;

  public boolean intermediate = false;

  public boolean notModified = false;

  public boolean isSuccess() {
    return error == null;
  }

  public static <T> Response<T> error(RequestError error) {
    return new Response<>(error);
  }

  public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
    return new Response<>(result, cacheEntry);
  }

  private Response(T result, Cache.Entry cacheEntry) {
    this.result = result;
    this.cacheEntry = cacheEntry;
    this.error = null;
  }

  private Response(RequestError error) {
    this.result = null;
    this.cacheEntry = null;
    this.error = error;
  }
}
