/*
 * Builds and registers seven OkHttp clients with OkhttpClientMgr under the integer keys 1 to 7,
 * each configured by a lambda that adds its own interceptors, event listeners, connection pool or
 * dispatcher to the builder it receives and returns the built client. Image client 3 and download
 * clients 5 and 6 share one ConnectionPool, while client 1 gets its own pool. Client 1 also
 * resolves hosts through OkHttpDns, so registering it creates that DNS singleton. init registers
 * all clients first and then calls HttpProtocolMgr preload.
 */
package mt.network;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import mt.network.dns.OkHttpDns;
import mt.network.event.GroupEventListener;
import mt.network.event.MetricsMonitorListener;
import mt.network.event.OkHttpLoggingEventListener;
import mt.network.event.Reporters;
import mt.network.intercepter.BaseHeaderParamsInterceptor;
import mt.network.intercepter.BiuNetworkInterceptor;
import mt.network.intercepter.ConnectionReuseDetector;
import mt.network.intercepter.ConnectionReuseRetryInterceptor;
import mt.network.intercepter.DynamicTimeoutInterceptor;
import mt.network.intercepter.ForceClientIntercepter;
import mt.network.intercepter.GoogHostEnableQuicInterceptor;
import mt.network.intercepter.NoizzHeaderParamsInterceptor;
import mt.util.http.OkhttpClientMgr;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Protocol;
import okhttp3.internal.Util;

import tv.athena.klog.api.KLog;

/**
 * OkHttpClient 初始化
 * 构造各种参数的 OkHttpClient 对象
 */
public class OkHttpClientInit {

    /**
     * Keep-alive time in seconds for idle pooled connections; each pool built here keeps at most 5
     * idle connections for 100 seconds.
     */
    private static final int DEFAULT_KEEP_ALIVE_TIME = 100;

    /**
     * Entry point; clients are registered before HttpProtocolMgr.INSTANCE.preload() is called.
     */
    public static void init(final Context context) {
        initOkHttpClient(context);
        HttpProtocolMgr.INSTANCE.preload();
        KLog.debug("OkHttpClientInit", "OkHttpClient Init");
    }

    /**
     * The pool created first in this method is captured by the lambdas for keys 3, 6 and 5, so
     * those clients reuse each other's idle connections.
     */
    private static void initOkHttpClient(Context context) {

        //构造 ConnectionPool 对象
        final ConnectionPool pool = new ConnectionPool(5, DEFAULT_KEEP_ALIVE_TIME, TimeUnit.SECONDS);

        //默认的 client
        OkhttpClientMgr.getIns().initOkHttpClient(1, (builder) -> {
            // GroupEventListener joins the logging listener and a metrics listener that reports
            // through the default reporter.
            builder.eventListener(new GroupEventListener(new OkHttpLoggingEventListener(), new MetricsMonitorListener(Reporters.INSTANCE.getDEFAULT_REPORTER())));
            builder.addInterceptor(new DynamicTimeoutInterceptor());
            builder.addInterceptor(new ForceClientIntercepter());
            // ConnectionReuseRetryInterceptor sits in the application chain, while
            // ConnectionReuseDetector is a network interceptor and so runs after a connection has
            // been picked for each network attempt.
            builder.addInterceptor(new ConnectionReuseRetryInterceptor());
            builder.addNetworkInterceptor(new ConnectionReuseDetector());
            // 新建一个 ConnectionPool
            builder.connectionPool(new ConnectionPool(5, DEFAULT_KEEP_ALIVE_TIME, TimeUnit.SECONDS));
            // 尝试使用自定义的 DNS 实现
            builder.dns(OkHttpDns.getDns());
            // 当连接一个主机失败时，连接失败重定向，route 是否重试
            builder.retryOnConnectionFailure(true);
            //增加 HTTP2 支持
            builder.protocols(Util.immutableList(Protocol.HTTP_2, Protocol.HTTP_1_1));
            //设置间隔 45s 发出一次PING来维持心跳和网络连接
            builder.pingInterval(45, TimeUnit.SECONDS);
            // Timeouts, DNS, retry and ping settings above apply only to client 1; the other
            // lambdas set none of them.
            return builder.build();
        });

        //带 BiuNetworkInterceptor 的 client
        OkhttpClientMgr.getIns().initOkHttpClient(2, (builder) -> {
            // Inserting at index 0 puts BiuNetworkInterceptor ahead of any application
            // interceptors already on the builder.
            builder.interceptors().add(0, new BiuNetworkInterceptor(true));
            return builder.build();
        });

        //图片用的 client
        OkhttpClientMgr.getIns().initOkHttpClient(3, (builder) -> {
            // Image metrics go to IMAGE_REPORTER; here the metrics listener is listed before the
            // logging listener.
            builder.eventListener(new GroupEventListener(new MetricsMonitorListener(Reporters.INSTANCE.getIMAGE_REPORTER()), new OkHttpLoggingEventListener()));
            builder.connectionPool(pool);
            Dispatcher dispatcher = new Dispatcher();
            // A fresh Dispatcher lets the image client run up to 6 requests per host at once
            // without sharing its queue with other clients.
            dispatcher.setMaxRequestsPerHost(6);
            builder.dispatcher(dispatcher);
            return builder.build();
        });

        //下载用的 client（带 BiuNetworkInterceptor）
        OkhttpClientMgr.getIns().initOkHttpClient(6, (builder) -> {
            builder.interceptors().add(0, new BiuNetworkInterceptor(true));
            builder.connectionPool(pool);
            builder.eventListener(new GroupEventListener(new OkHttpLoggingEventListener(), new MetricsMonitorListener(Reporters.INSTANCE.getDOWNLOAD_REPORTER())));
            // Added at index 0 after BiuNetworkInterceptor, so GoogHostEnableQuicInterceptor ends
            // up first in the chain and BiuNetworkInterceptor second.
            builder.interceptors().add(0, new GoogHostEnableQuicInterceptor());
            return builder.build();
        });

        //下载用的 client
        OkhttpClientMgr.getIns().initOkHttpClient(5, (builder) -> {
            builder.connectionPool(pool);
            builder.eventListener(new GroupEventListener(new OkHttpLoggingEventListener(), new MetricsMonitorListener(Reporters.INSTANCE.getDOWNLOAD_REPORTER())));
            // Same as client 6 but without BiuNetworkInterceptor, so GoogHostEnableQuicInterceptor
            // is the first application interceptor.
            builder.interceptors().add(0, new GoogHostEnableQuicInterceptor());
            return builder.build();
        });

        //带基础请求头参数的 client
        OkhttpClientMgr.getIns().initOkHttpClient(4, (builder) -> {
            // Client 4 changes only its interceptor list, putting BaseHeaderParamsInterceptor
            // first.
            builder.interceptors().add(0, new BaseHeaderParamsInterceptor());
            return builder.build();
        });

        //带 NoizzHeaderParamsInterceptor 的 client
        OkhttpClientMgr.getIns().initOkHttpClient(7, (builder) -> {
            // Client 7 follows the same pattern with NoizzHeaderParamsInterceptor at the front.
            builder.interceptors().add(0, new NoizzHeaderParamsInterceptor());
            return builder.build();
        });
    }
}
