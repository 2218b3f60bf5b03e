/*
 * An exception for failed requests that may carry the server's ResponseData and a map of
 * diagnostic values keyed by the four string constants. toString prints the usual exception text
 * followed by those four entries, and an absent entry prints as "null".
 */
package mt.util.http;

import java.util.HashMap;
import java.util.Map;

/**
 * the error from a {@link Request} <br>
 * extendMsg 中可附带 localIP、localDNS、serverIP、requestUrl 等信息 <br>
 */
public class RequestError extends Exception {
	public static final String localIP = "localIP";
	public static final String localDNS = "localDNS";
	public static final String serverIP = "serverIP";
	public static final String requestUrl = "requestUrl";

	/**
	 * Public and mutable; callers fill it after construction using the key constants above.
	 */
	public Map<String,Object> extendMsg = new HashMap<String, Object>();

	/**
	 * Set only by the ResponseData constructor; every other constructor leaves it null.
	 */
	public final ResponseData responseData;
	
	
	@Override
	public String toString() {
		StringBuilder builer = new StringBuilder();
		builer.append("error:").append(super.toString()).append(" ");
		builer.append("localIP:").append(extendMsg.get(localIP)).append(" ");
		builer.append("localDNS:").append(extendMsg.get(localDNS)).append(" ");
		builer.append("serverIP:").append(extendMsg.get(serverIP)).append(" ");
		builer.append("requestUrl").append(extendMsg.get(requestUrl)).append(" ");
		return builer.toString();
	}


	public RequestError() {
		this.responseData = null;
	}

	public RequestError(final ResponseData responseData) {
		this.responseData = responseData;
	}

	public RequestError(final String message) {
		super(message);
		this.responseData = null;
	}

	public RequestError(final String message, final Throwable cause) {
		super(message, cause);
		this.responseData = null;
	}

	public RequestError(final Throwable cause) {
		super(cause);
		this.responseData = null;
	}

}
