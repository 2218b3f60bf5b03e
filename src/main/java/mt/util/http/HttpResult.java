package mt.util.http;

/**
 * A JSON reply read by FetchData: status in code (0 is success), payload in data.
 */
public class HttpResult<T> extends Result<T> {
}
