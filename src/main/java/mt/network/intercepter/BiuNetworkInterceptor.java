/*
 * Stamps client-identity headers onto every outgoing request and, for GET requests when the
 * constructor flag is set, appends os and version query parameters. Version and package name are
 * read once when the interceptor is built. The user-agent and the other id come from
 * HttpParamHelper on first use and are kept in fields. intercept rebuilds the request with its
 * original method and body, then hands it down the chain and returns the response untouched.
 */
package mt.network.intercepter;

import android.text.TextUtils;

import java.io.IOException;

import mt.util.CommonUtils;
import mt.util.RuntimeContext;
import mt.util.http.HttpParamHelper;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BiuNetworkInterceptor implements Interceptor {
    public static final String HEAD_KEY_UA = "Dw-Ua";
    public static final String HEAD_KEY_UID = "Dw-Uid";
    public static final String HEAD_KEY_PKG = "Dw-Pkg";
    public static final String HEAD_KEY_HD = "Dw-Hd";
    public static final String HEAD_KEY_ODI = "Dw-ODI";
    public static final String HEAD_KEY_STATE = "Dw-State";

    private String mVersion = com.dralavo.commonutil.system.RuntimeContext.getVersionName();
    private String mHiid;
    private String mPkgName = RuntimeContext.getPackageName();
    private String mUa;
    private boolean mIsPhpInterceptor;

    public BiuNetworkInterceptor(boolean isPhpInterceptor) {
        this.mIsPhpInterceptor = isPhpInterceptor;
    }

    /**
     * Only a non-empty result is kept, so an empty answer from HttpParamHelper is fetched again on
     * the next request instead of being cached.
     */
    private String getHiid() {
        if(TextUtils.isEmpty(mHiid)) {
            mHiid = HttpParamHelper.getHiidoId();
        }
        return mHiid;
    }

    /**
     * Same lazy caching as getHiid: the lookup repeats until it returns a non-empty user-agent.
     */
    private String getUa() {
        if(TextUtils.isEmpty(mUa)) {
            mUa = HttpParamHelper.getUA();
        }
        return mUa;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder requestBuilder = original.newBuilder();
        final RequestBody originalRequestBodyRequestBody = original.body();
        // The builder already copies the original URL, so scheme and host are set to their
        // existing values. Parameters added below are appended after any query the URL already
        // has.
        HttpUrl.Builder newUrlBuilder = original.url().newBuilder().scheme(original.url().scheme()).host(original.url().host());
        // Only the GET branch changes the URL. For example, GET /a?x=1 becomes
        // /a?x=1&os=android&version=<mVersion> when the flag is true; POST and other methods keep
        // their URL as is.
        switch (original.method().toUpperCase()) {
            case "POST":
                break;
            case "GET":
                if (mIsPhpInterceptor) {
                    newUrlBuilder.addQueryParameter("os", "android");
                    newUrlBuilder.addQueryParameter("version", mVersion);
                }
                break;
            default:
        }

        // The user-agent is removed first so the request carries exactly one value for it. The
        // other headers use addHeader, so a value already on the original request stays next to
        // the new one. The uid header is always "0".
        Request request = requestBuilder.method(original.method(), originalRequestBodyRequestBody).url(newUrlBuilder.build())
            .removeHeader(HEAD_KEY_UA).addHeader(HEAD_KEY_UA, getUa()).addHeader(HEAD_KEY_UID, "0")
            .addHeader(HEAD_KEY_STATE, HttpParamHelper.getStateStr())
            .addHeader(HEAD_KEY_PKG, mPkgName).addHeader("X-traceid", CommonUtils.getCommonTraceId())
            .addHeader(HEAD_KEY_HD, getHiid()).build();
        Response response = chain.proceed(request);
        return response;
    }
}
