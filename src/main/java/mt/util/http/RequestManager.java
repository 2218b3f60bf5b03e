/*
 * A lazily created singleton that owns one disk cache and one request processor and turns calls
 * into queued Request objects. init builds a DiskCache, stops any previous processor, creates a
 * DefaultRequestProcessor, registers a proxy-auth interceptor before any caller interceptors, and
 * starts it. Some submit methods call makeSureInit to run init on first use with the app context
 * and a default directory; others return null until init has run. get and post wrap a request in
 * an RxJava Single, complete it through the listener callbacks and map the raw result through a
 * ResponseParser.
 */
package mt.util.http;

import android.content.Context;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Function;

import java.io.File;

import mt.util.BasicConfig;
import mt.util.log.MLog;
import mt.util.proxy.HttpProxyManager;

public class RequestManager {

    /**
     * Set to true only by the two-argument init and cleared by deInit; calling the varargs init
     * directly leaves it false, so the submit methods still return null.
     */
    private boolean mInit = false;

    /**
     * Replaced on every init and passed to the query and cache requests created afterwards.
     */
    private Cache mCache;

    private RequestProcessor mCommonProcessor;


    public void setGlobalRequestParameterAppender(GlobalRequestParameterAppender mGlobalRequestParameterAppender) {
        this.mGlobalRequestParameterAppender = mGlobalRequestParameterAppender;
    }

    /**
     * 请求每次都需要的公共参数设置
     */
    public interface GlobalRequestParameterAppender {

        /**
         * Called on every query-string submission, so each request gets the values current at that
         * moment.
         */
        RequestParam getGlobalAppendRequestParam();

    }


    private GlobalRequestParameterAppender mGlobalRequestParameterAppender;





    private RequestManager() {
    }

    private static RequestManager mFactory;

    /**
     * The lock makes concurrent first calls create a single instance.
     */
    public static synchronized RequestManager instance() {
        if (mFactory == null) {
            mFactory = new RequestManager();
        }
        return mFactory;
    }

    /**
     * Checks the processor, not mInit, so after deInit the stopped processor stays set and no
     * re-init happens; submit methods then return null because mInit is false.
     */
    private synchronized void makeSureInit() {
        MLog.info("PETER", "MAKE SHRE INIT mCommonProcessor");
        if (mCommonProcessor == null) {
            // Uses the application context from BasicConfig and the directory "biugo" plus the
            // platform separator plus "http".
            init(BasicConfig.getInstance().getAppContext(), "biugo" + File.separator + "http");
        }
    }

    /**
     * Stops the processor but keeps the reference; only a fresh init call replaces it.
     */
    public synchronized void deInit() {
        if (mCommonProcessor != null) {
            mCommonProcessor.stop();
        }
        mInit = false;

    }

    /**
     * Returns null before the first init and after deInit.
     */
    public String dump() {
        if (mInit && mCommonProcessor != null) {
            return mCommonProcessor.dump();
        }
        return null;
    }

    public <T, R> Single<R> get(final String url, final RequestParam param, final ResponseParser<T, R> parser) {

        // The subscribe body runs once per subscriber, so each subscription builds and queues its
        // own request, and nothing is sent until something subscribes.
        return Single.create(new SingleOnSubscribe<T>() {
            @Override
            public void subscribe(final SingleEmitter<T> emitter) throws Exception {
                // The URL is built inside subscribe, so the global parameters are read at
                // subscription time and appended after param's.
                BaseRequest<T> request = new StringQueryRequest(mCache, getUrlWithQueryString(url, param, mGlobalRequestParameterAppender == null ? null : mGlobalRequestParameterAppender.getGlobalAppendRequestParam()), new ResponseListener<T>() {

                    @Override
                    public void onResponse(T response) {
                        emitter.onSuccess(response);
                    }

                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        emitter.onError(error);
                    }
                });
                request.setPriority(Request.Priority.NORMAL);
                if (param != null && param.getCacheController() != null) {
                    request.setCacheController(param.getCacheController());
                }

                // The null that submitRequest returns when the manager is not initialized is
                // ignored; in that case neither listener fires and the emitter is never signalled.
                submitRequest(request);
            }
        }).map(new Function<T, R>() {
            @Override
            public R apply(T t) throws Exception {
                // An exception thrown by the parser reaches the subscriber as onError.
                return parser.parse(t);
            }
        });
    }

    public <T, R> Single<R> post(final String url, final RequestParam param, final ResponseParser<T, R> parser) {

        return Single.create(new SingleOnSubscribe<T>() {
            @Override
            public void subscribe(final SingleEmitter<T> emitter) throws Exception {
                // Unlike get, parameters travel in the form body built by PostRequest, with no
                // global parameters and no cache controller.
                BaseRequest<T> request = new PostRequest<T>(url, param, new ResponseListener<T>() {
                    @Override
                    public void onResponse(T response) {
                        emitter.onSuccess(response);
                    }

                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        emitter.onError(error);
                    }
                });
                request.setPriority(Request.Priority.NORMAL);

                submitRequest(request);
            }
        }).map(new Function<T, R>() {
            @Override
            public R apply(T t) throws Exception {
                return parser.parse(t);
            }
        });
    }


    /**
     * Each element goes through the single-parameter overload in order, and a null element is
     * skipped. For example, (url, param, null) from a missing appender adds only param's string.
     */
    public static String getUrlWithQueryString(String url, RequestParam... paramObj) {
        if (paramObj == null) {
            return url;
        }
        for (RequestParam param : paramObj) {
            url = getUrlWithQueryString(url, param);
        }
        return url;
    }

    public static String getUrlWithQueryString(String url, RequestParam param) {
        if (param != null) {
            String paramString = param.getParamString();
            if (paramString != null && paramString.length() > 0) {
                if (url.indexOf("?") == -1) {
                    url += "?" + paramString;
                } else {
                    url += "&" + paramString;
                }
            }
        }
        return url;
    }

    public Cache getCache() {
        return mCache;
    }

    /**
     * Triggers the lazy init, so callers always get a processor, though possibly a stopped one
     * after deInit.
     */
    public RequestProcessor getCommonProcessor() {
        makeSureInit();
        return mCommonProcessor;
    }

    public synchronized void init(Context context, String cacheDirName) {
        MLog.info("PETER", "init RequestManager");
        // Passes a one-element array holding null, so the varargs overload adds no caller
        // interceptor; the null is skipped at the loop below.
        init(context, cacheDirName, new RequestIntercepter[]{null});
        mInit = true;
    }

    public boolean isInit() {
        return mInit;
    }

    public synchronized void init(Context context, String cacheDirName,
                                  RequestIntercepter... intercepter) {
        File cacheDir = DiskCache.getCacheDir(context, cacheDirName);
        // The second argument evaluates to 5,242,880 (5 × 1024 × 1024).
        mCache = new DiskCache(cacheDir, 5 * 1024 * 1024, 0.2F);
        mCache.initialize();

        // Running init again replaces mCache and mCommonProcessor. The previous processor is
        // stopped here.
        if (mCommonProcessor != null) {
            mCommonProcessor.stop();
        }
        mCommonProcessor = new DefaultRequestProcessor(1,
                "Http_");
        // Registered before any caller interceptor, and it returns true for every request.
        mCommonProcessor.addRequestIntercepter(new RequestIntercepter() {
            @Override
            public boolean onIntercept(Request request) {
                //设置代理认证的header
                HttpProxyManager.getInstance().setHttpHeaderProxyAuth(request);
                return true;
            }
        });

        if (intercepter != null) {
            // 添加外部传入的拦截器
            for (RequestIntercepter ins : intercepter) {
                if (ins != null)
                    mCommonProcessor.addRequestIntercepter(ins);
            }
        }
        mCommonProcessor.setDebug(BasicConfig.getInstance().isDebuggable());
        // Started only after every interceptor and the debug flag are in place.
        mCommonProcessor.start();
    }


    public StringQueryRequest submitStringQueryRequest(String url,
                                                       RequestParam param, ResponseListener<String> listener,
                                                       ResponseErrorListener errorListener) {
        return submitStringQueryRequest(url, param, false, listener, errorListener);
    }

    public StringQueryRequest submitStringQueryRequest(String url,
                                                       RequestParam param, boolean isUseHighPriority, ResponseListener<String> listener,
                                                       ResponseErrorListener errorListener) {
        makeSureInit();
        // Lazy init runs first; a null url or a missing listener returns null without queueing
        // anything.
        if (!mInit || mCommonProcessor == null || url == null
                || listener == null || errorListener == null) {
            return null;
        }
        url = getUrlWithQueryString(url, param, mGlobalRequestParameterAppender == null ? null : mGlobalRequestParameterAppender.getGlobalAppendRequestParam());
        StringQueryRequest request = new StringQueryRequest(mCache, url, listener, errorListener);
        // Only this overload's flag selects HIGH; the four-argument overload passes false and gets
        // NORMAL.
        request.setPriority(isUseHighPriority ? Request.Priority.HIGH : Request.Priority.NORMAL);
        // The cache controller is copied only when param supplies one; otherwise the request keeps
        // its own default.
        if (param != null && param.getCacheController() != null) {
            request.setCacheController(param.getCacheController());
        }
        mCommonProcessor.add(request);
        return request;
    }

    public CacheCleanRequest submitCacheCleanRequest(
            ResponseListener<Object> listener, ResponseErrorListener errorListener) {
        // Cache clean and shrink do not call makeSureInit, so they return null until init has run.
        if (!mInit || mCommonProcessor == null || listener == null
                || errorListener == null) {
            return null;
        }
        CacheCleanRequest request = new CacheCleanRequest(mCache, listener, errorListener);
        mCommonProcessor.add(request);
        return request;
    }

    public CacheShrinkRequest submitCacheShrinkRequest(ResponseListener<Object> listener,
                                                       ResponseErrorListener errorListener) {
        if (!mInit || mCommonProcessor == null || listener == null
                || errorListener == null) {
            return null;
        }
        CacheShrinkRequest request = new CacheShrinkRequest(mCache, listener, errorListener);
        mCommonProcessor.add(request);
        return request;
    }


    public StringPostRequest submitStringPostJsonRequest(String url, String contentJson, RequestParam param, ResponseListener<String> listener,
                                                         ResponseErrorListener errorListener) {
        // param must be non-null even though this method does not add it to the URL; contentJson
        // is not checked.
        if (!mInit || mCommonProcessor == null || url == null || param == null
                || listener == null || errorListener == null) {
            return null;
        }
        StringPostRequest request = new StringPostRequest(url, param, listener, errorListener);
        request.setContentType("application/json");
        request.setString(contentJson);
        mCommonProcessor.add(request);
        return request;
    }

    /**
     * 提交字符串请求，可指定Content-Type
     *
     * @param url
     * @param contentJson
     * @param contentJsonType
     * @param param
     * @param listener
     * @param errorListener
     * @return
     */
    public StringPostRequest submitStringPostJsonRequest(String url, String contentJson, String contentJsonType, RequestParam param, ResponseListener<String> listener,
                                                         ResponseErrorListener errorListener) {
        if (!mInit || mCommonProcessor == null || url == null || param == null
                || listener == null || errorListener == null) {
            return null;
        }
        StringPostRequest request = new StringPostRequest(url, param, listener, errorListener);
        // Same as the overload above, except the caller chooses the content type instead of
        // "application/json".
        request.setContentType(contentJsonType);
        request.setString(contentJson);
        mCommonProcessor.add(request);
        return request;
    }


    /**
     * 提交表单格式上传请求
     *
     * @param url
     * @param param
     * @param listener
     * @param errorListener
     * @return
     */
    public MultipartPostRequest submitMultipartPostRequest(String url, RequestParam param, ResponseListener<String> listener,
                                                           ResponseErrorListener errorListener) {
        // Of the multipart overloads, only this one triggers lazy init; the others return null
        // until init has run.
        makeSureInit();
        if (!mInit || mCommonProcessor == null || url == null || param == null
                || listener == null || errorListener == null) {
            return null;
        }
        MultipartPostRequest request = new MultipartPostRequest(url, param, listener, errorListener);
        mCommonProcessor.add(request);
        return request;
    }

    /**
     * 提交崩溃上报请求
     *
     * @param url
     * @param param
     * @param listener
     * @param errorListener
     * @param isMainProcess
     * @return
     */
    public MultipartPostRequest submitCrashReportRequest(String url, RequestParam param, ResponseListener<String> listener,
                                                         ResponseErrorListener errorListener, boolean isMainProcess) {
        if (!mInit || mCommonProcessor == null || url == null || param == null
                || listener == null || errorListener == null) {
            return null;
        }
        MultipartPostRequest request = new MultipartPostRequest(url, param, listener, errorListener);
        if (HttpLog.isDebug()) HttpLog.d("submitCrashReportRequest add1");
        if (isMainProcess) {
            if (HttpLog.isDebug()) HttpLog.d("submitCrashReportRequest add2");
            mCommonProcessor.add(request);
        } else {
            //非主进程先清空handler再添加
            mCommonProcessor.setHandler(null);
            mCommonProcessor.add(request);
        }
        return request;
    }


    public MultipartPostRequest submitMultipartPostRequest(String url, RequestParam param, ResponseListener<String> listener,
                                                           ResponseErrorListener errorListener, ProgressListener progressListener) {
        if (!mInit || mCommonProcessor == null || url == null || param == null
                || listener == null || errorListener == null) {
            return null;
        }
        MultipartPostRequest request = new MultipartPostRequest(url,
                param, listener, errorListener, progressListener);

        mCommonProcessor.add(request);
        return request;
    }


    public MultipartPostRequest submitMultipartPostRequest(String url, RequestParam param,
                                                           ResponseListener<String> listener,
                                                           ResponseErrorListener errorListener, ProgressListener progressListener,
                                                           RetryPolicy retryPolicy) {
        if (!mInit || mCommonProcessor == null || url == null || param == null
                || listener == null || errorListener == null) {
            return null;
        }
        MultipartPostRequest request = new MultipartPostRequest(url,
                param, listener, errorListener, progressListener, retryPolicy);

        // Sets the proxy-auth header before queueing, the same call the interceptor registered in
        // init makes.
        HttpProxyManager.getInstance().setHttpHeaderProxyAuth(request);
        mCommonProcessor.add(request);
        return request;
    }

    /**
     * Submit request.
     *
     * @param request the request
     */
    public Request submitRequest(Request request) {
        // The common entry used by get and post: lazy init first, then null when not initialized,
        // for example after deInit.
        makeSureInit();
        if (!mInit || mCommonProcessor == null) {
            return null;
        }
        mCommonProcessor.add(request);
        return request;
    }

}
