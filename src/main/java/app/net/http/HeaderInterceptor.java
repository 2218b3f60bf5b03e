/*
 * OkHttp interceptor that rewrites each outgoing request before it proceeds. A GET also receives
 * os and version query parameters. Every request gets five headers: user agent, a fixed uid of -1,
 * country, package name and device id. Country, device id and user agent are fetched lazily from
 * AppInfoUtil and cached per instance.
 */
package app.net.http;

import android.text.TextUtils;

import app.net.AppInfoUtil;
import com.dralavo.commonutil.system.RuntimeContext;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    private String appVersion;
    private String packageName;
    /**
     * These caches refill whenever they are null or empty, since TextUtils.isEmpty treats both
     * alike. An empty value from AppInfoUtil is therefore fetched again on the next request.
     */
    private String countryCache;
    private String deviceIdCache;
    private String userAgentCache;

    public HeaderInterceptor() {
        // Read once at construction, so RuntimeContext must already be set up when the interceptor
        // is created.
        appVersion = RuntimeContext.getVersionName();
        packageName = RuntimeContext.getPackageName();
    }

    private String getCountry() {
        if (TextUtils.isEmpty(countryCache)) {
            countryCache = AppInfoUtil.getCountry();
        }
        return countryCache;
    }

    private String getDeviceId() {
        if (TextUtils.isEmpty(deviceIdCache)) {
            deviceIdCache = AppInfoUtil.getDeviceId();
        }
        return deviceIdCache;
    }

    private String getUserAgent() {
        if (TextUtils.isEmpty(userAgentCache)) {
            userAgentCache = AppInfoUtil.getUserAgent();
        }
        return userAgentCache;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        // The builder keeps the original scheme, host, path and query, so only the parameters
        // appended below change the URL.
        HttpUrl.Builder builder = request.url().newBuilder()
                .scheme(request.url().scheme())
                .host(request.url().host());

        // Uppercasing lets a lowercase method name match the cases. POST and any other method
        // leave the URL as it was.
        String method = request.method().toUpperCase();
        String result_method = "";
        switch (method) {
            case "GET" :
                result_method = "GET";
                // For GET /list?page=2 the URL becomes /list?page=2&os=android&version= followed
                // by the version name.
                if (result_method.equals(method)) {
                    /**
                     * !! 这里注意注注注一定注意写死的值
                     */
                    builder.addQueryParameter("os", "android")
                            .addQueryParameter("version", appVersion);
                }
                break;
            case "POST":
                result_method = "POST";
                break;
        }

        // Method and body carry over unchanged. addHeader appends, so a header already present
        // under the same name stays alongside the new one.
        request = request.newBuilder()
                .method(request.method(), body)
                .url(builder.build())
                .addHeader("Dw-Ua", getUserAgent())
                .addHeader("Dw-Uid", "-1")
                .addHeader("Dw-State", getCountry())
                .addHeader("Dw-Pkg", packageName)
                .addHeader("Dw-Hd", getDeviceId())
                .build();

        return chain.proceed(request);
    }
}
