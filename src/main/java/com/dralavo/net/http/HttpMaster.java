/*
 * Holds the process-wide HTTP setup in a single enum instance. Builder.init copies the URLs and an
 * optional client into it. It then builds a default OkHttpClient if none was given, builds
 * Retrofit against the active base URL, and stores the Application in AppContext. The requests map
 * is keyed by timestamp, and cancelRequest uses it to cancel a running RequestTask.
 */
package com.dralavo.net.http;

import android.app.Application;

import com.dralavo.commonutil.util.Logger;
import com.dralavo.net.http.request.RequestTask;

import app.context.AppContext;
import net.calnovan.NetworkUtil2;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public enum HttpMaster {
    INSTANCE;

    private String baseUrl = "";

    private String testBaseUrl = "";

    private boolean useTestUrl = false;

    private OkHttpClient okHttpClient;

    private Interceptor interceptor;

    // 根据 timestamp 保存 call, 用于取消请求
    Map<Long, RequestTask> requests = new ConcurrentHashMap<>();


    // region Getter 与 Setter
    private String getBaseUrl() {
        // initRetrofit reads this only once, so the URL choice is fixed when init runs.
        return useTestUrl ? testBaseUrl : baseUrl;
    }

    private void setTestBaseUrl(String testBaseUrl) {
        this.testBaseUrl = testBaseUrl;
    }

    private void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    private void setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }


    // function 初始化部分
    private void initOkHttpClient() {
        // A client supplied through Builder is kept as it is, so the delegating interceptor and
        // the logging below are added only to the default client.
        if (this.okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(60, TimeUnit.SECONDS);
            builder.writeTimeout(60, TimeUnit.SECONDS);
            builder.readTimeout(60, TimeUnit.SECONDS);
            builder.retryOnConnectionFailure(true);
            // The interceptor field is read on every request, so assigning it later takes effect
            // without rebuilding the client. While it is null, the request simply proceeds.
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    if (interceptor != null) {
                        return interceptor.intercept(chain);
                    }
                    return chain.proceed(chain.request());
                }
            });

            // Full body logging is added only when NetworkUtil2.isMetered() returns true. Level
            // BODY logs headers and bodies to Logger.
            if (NetworkUtil2.isMetered()) {
                // 网络日志
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        Logger.logVerbose("OkHttpLogging", message);
                    }
                });
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(loggingInterceptor);
            }
            this.okHttpClient = builder.build();
        }
    }

    private void initRetrofit() {
        // Retrofit tries converter factories in the order they are added, so the scalars converter
        // handles String and primitive types and Gson handles the rest. baseUrl throws
        // IllegalArgumentException on a URL it cannot parse, such as the default empty string.
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());

        // Builder.init calls initOkHttpClient first, so this check passes on that path.
        if (okHttpClient != null) {
            retrofitBuilder.client(okHttpClient);
        } else {
            throw new RuntimeException("OkHttpClient must be set");
        }

        retrofitBuilder.build();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }




    public static class Builder {
        private String baseUrl;

        private String testBaseUrl;

        private OkHttpClient okHttpClient;

        private Application app;

        public Builder setBaseUrl(String url) {
            this.baseUrl = url;
            return this;
        }

        public Builder setTestBaseUrl(String url) {
            this.testBaseUrl = url;
            return this;
        }

        public Builder setOkHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public Builder setApp(Application app) {
            this.app = app;
            return this;
        }

        /**
         * Order matters: the client and URLs must be set before initOkHttpClient and initRetrofit
         * read them. If initRetrofit throws, AppContext never receives the application.
         */
        public void init() {
            HttpMaster.INSTANCE.setOkHttpClient(okHttpClient);
            HttpMaster.INSTANCE.setBaseUrl(baseUrl);
            HttpMaster.INSTANCE.setTestBaseUrl(testBaseUrl);
            HttpMaster.INSTANCE.initOkHttpClient();
            HttpMaster.INSTANCE.initRetrofit();
            AppContext.setApplication(app);
        }
    }

    /**
     * An unknown timestamp is ignored. A known task is cancelled and then dropped from the map.
     */
    public void cancelRequest(long timestamp) {
        if (requests.containsKey(timestamp)) {
            RequestTask task = requests.get(timestamp);
            task.cancel();      // 取消
            requests.remove(timestamp);
        }
    }

}
