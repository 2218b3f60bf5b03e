package mt.network.intercepter;

import java.io.IOException;

import mt.util.CommonUtils;
import mt.util.DeviceUtils;
import mt.util.http.HttpParamHelper;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the base request headers (app version, device id, country, language, trace id) that the
 * app API expects on every request.
 */
public class BaseHeaderParamsInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("version", String.valueOf(HttpParamHelper.getVersionName()))
                .header("hdid", String.valueOf(HttpParamHelper.getHiidoId()))
                .header("country", HttpParamHelper.getCountry())
                .header("language", DeviceUtils.getSystemLanguage())
                .header("X-traceid", CommonUtils.getCommonTraceId())
                .build();
        return chain.proceed(request);
    }
}
