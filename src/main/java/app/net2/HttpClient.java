/*
 * Holds a lazily created shared OkHttpClient with 60-second connect, write and read timeouts, plus
 * full-body logging when debugging is on.
 */
package app.net2;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClient {
    /**
     * Read only inside the constructor, so changing it later does not affect a client already
     * built.
     */
    private static boolean debugEnabled;

    private static class InstanceHolder {
        /**
         * Created on the first getInstance call, when the JVM initialises the holder class, and
         * shared afterwards.
         */
        private static final HttpClient INSTANCE = new HttpClient();
    }

    public static HttpClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private OkHttpClient client;

    public OkHttpClient getClient() {
        return client;
    }

    public HttpClient() {
        HttpLoggingInterceptor interceptor = null;
        if (debugEnabled) {
            interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);//日志输出器
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (interceptor != null) {
            // Added as a network interceptor, so it logs requests and responses as they are sent
            // over the connection.
            builder.addNetworkInterceptor(interceptor);
        }
        client = builder
                .connectTimeout(60L, TimeUnit.SECONDS)//连接超时
                .writeTimeout(60L, TimeUnit.SECONDS)//写入超时
                .readTimeout(60L, TimeUnit.SECONDS)//读取超时
                .build();
    }
}
