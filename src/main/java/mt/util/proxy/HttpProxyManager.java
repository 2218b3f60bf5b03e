package mt.util.proxy;

import android.util.Base64;

import mt.util.http.Request;

/**
 * The HTTP proxy credentials the request stack sends; none unless set.
 */
public class HttpProxyManager {
    private static final HttpProxyManager INSTANCE = new HttpProxyManager();
    private volatile String mProxyAuth;

    public static HttpProxyManager getInstance() {
        return INSTANCE;
    }

    public void setProxyAuth(String user, String password) {
        mProxyAuth = user == null ? null
                : "Basic " + Base64.encodeToString((user + ":" + password).getBytes(), Base64.NO_WRAP);
    }

    /** Puts the Proxy-Authorization header on the request when credentials are set. */
    public void setHttpHeaderProxyAuth(Request request) {
        String auth = mProxyAuth;
        if (auth != null && request != null) {
            request.getHeaders().put("Proxy-Authorization", auth);
        }
    }
}
