package mt.network.intercepter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Marks every request as coming from the Android client ("client: android"), unless the caller
 * already set a client header.
 */
public class ForceClientIntercepter implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header("client") == null) {
            request = request.newBuilder().header("client", "android").build();
        }
        return chain.proceed(request);
    }
}
