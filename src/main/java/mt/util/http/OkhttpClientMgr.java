/*
 * Keeps one OkHttpClient per integer client type in a singleton that is created lazily. The basic
 * client is built on first demand with 10 s connect, read and write timeouts, HTTP/1.1 only, and
 * at most 4 concurrent requests per host. Other types are registered through initOkHttpClient,
 * which passes a builder copied from the basic client to a caller callback and stores what the
 * callback returns. A lookup for a type that was never registered falls back to the basic client,
 * and every read or write of the map goes through a synchronized method.
 */
package mt.util.http;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.internal.Util;

public class OkhttpClientMgr {
    //服务器端超时
    public static final int DEFAULT_READ_TIMEOUT = 10 * 1000;
    public static final int DEFAULT_WRITE_TIMEOUT = 10 * 1000;
    //连接超时
    public static final int DEFAULT_SOCKET_TIMEOUT = 10 * 1000;
    //connet 一个服务器 最大的请求数量
    public static final int DEFAULT_MAX_REQUEST_PRE_HOST = 4;
    @IntDef({TYPE_BASIC,TYPE_BIUGO_OLD_API,TYPE_IMAGE,TYPE_COMMON_PRARMS_API,TYPE_DOWNLOAD_FILE,
            TYPE_BIUGO_DOWNLOAD_FILE,TYPE_NOIZZ_API})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ClientType{}

    public static final int TYPE_BASIC = 1;
    public static final int TYPE_BIUGO_OLD_API = 2;
    public static final int TYPE_IMAGE = 3;
    public static final int TYPE_COMMON_PRARMS_API = 4;
    public static final int TYPE_DOWNLOAD_FILE = 5;
    public static final int TYPE_BIUGO_DOWNLOAD_FILE = 6;
    public static final int TYPE_NOIZZ_API=7;

    /**
     * Keyed by the TYPE_ constants and touched only from synchronized methods, because ArrayMap
     * does not lock by itself.
     */
    private ArrayMap<Integer, OkHttpClient> clients = new ArrayMap<>(7);

    /**
     * 默认的网络http协议版本
     */
    private static final List<Protocol> DEFAULT_PROTOCOLS = Util.immutableList(Protocol.HTTP_1_1);

    /**
     * Class initialization builds INSTANCE exactly once, on the first getIns call, without an
     * explicit lock.
     */
    private static class Holder {
        private static final OkhttpClientMgr INSTANCE = new OkhttpClientMgr();
    }

    private OkhttpClientMgr() {

    }

    private synchronized OkHttpClient getDefaultClient() {
        OkHttpClient client = clients.get(TYPE_BASIC);
        if (client == null) {
            client = initDefaultOkHttpClient();
            // The per-host limit is set on the built client's dispatcher; builders from newBuilder
            // carry that same dispatcher, so derived clients share the limit unless a callback
            // replaces the dispatcher.
            client.dispatcher().setMaxRequestsPerHost(DEFAULT_MAX_REQUEST_PRE_HOST);
            clients.put(TYPE_BASIC,client);
        }
        return client;
    }

    public static OkhttpClientMgr getIns() {
        return Holder.INSTANCE;
    }

    private OkHttpClient initDefaultOkHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_SOCKET_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                .protocols(DEFAULT_PROTOCOLS)
                .build();
    }


    /**
     * @param type 可以根据业务场景选择定制自己的超时处理配置
     * @return 初始化完成的 OkHttpClient;
     */
    public synchronized OkHttpClient getOkHttpClient(@ClientType int type) {
        OkHttpClient client = clients.get(type);
        // For example, asking for TYPE_IMAGE before initOkHttpClient(TYPE_IMAGE, ...) has run
        // returns the basic client.
        return client != null ? client : getDefaultClient();
    }


    /**
     * Replaces any client already stored for the type; registering TYPE_BASIC replaces the
     * default, and clients derived later start from the new one. Register a type before callers
     * fetch it, or they get the basic client.
     */
    public synchronized void initOkHttpClient(@ClientType int type, @NonNull OkHttpClientBuilder builder) {
        OkHttpClient.Builder newBuilder = getDefaultClient().newBuilder();
        OkHttpClient client = builder.build(newBuilder);
        clients.put(type, client);
    }


    public interface OkHttpClientBuilder {
        OkHttpClient build(OkHttpClient.Builder builder);
    }

    /**
     * Timeouts in milliseconds per network class, e.g. 12 * 1000 = 12000 ms for the
     * unknown-network read timeout.
     */
    public static final int DEF_UNKNOWN_CONNECT_TIMEOUT = 10 * 1000;    // 10.0s
    public static final int DEF_UNKNOWN_READ_TIMEOUT = 12 * 1000;   // 12.0s
    /**
     * 2G timeout is 15.0s
     */
    public static final int DEF_2G_CONNECT_TIMEOUT = 15 * 1000;

    public static final int DEF_2G_READ_TIMEOUT = 15 * 1000;

    /**
     * 3G timeout is 12.0s
     */
    public static final int DEF_3G_CONNECT_TIMEOUT = 12 * 1000;
    public static final int DEF_3G_READ_TIMEOUT = 10 * 1000;

    /**
     * wifi and 4g timeout is 10s
     */
    public static final int DEF_4G_CONNECT_TIMEOUT = 10 * 1000;
    public static final int DEF_4G_READ_TIMEOUT_IN = 10 * 1000;
    public static final int DEF_4G_READ_TIMEOUT = 8 * 1000;

    public static final int DEF_WIFI_CONNECT_TIMEOUT = 10 * 1000;
    public static final int DEF_WIFI_READ_TIMEOUT = 8 * 1000;


}
