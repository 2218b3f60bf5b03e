package mt.util.http;

/**
 * The built-in interceptor added in RequestManager.init always returns true.
 */
public interface RequestIntercepter {

	/**
	 * On intercept
	 *
	 * @param request the request
	 */
	boolean onIntercept(Request request);

}
