/*
 * Wraps one lazily built Retrofit instance to download and upload files as RxJava streams, and
 * tracks each running request by a caller tag. A caller either passes an OkHttpClient to init or
 * lets initService take one from HttpClient; both paths lead to the FileApi service that the
 * transfer methods need. The tag map and compositeDisposable are shared state. download and upload
 * wrap the caller's observer so that subscribing stores the Disposable under the tag and a result
 * or an error removes it again. cancelByTag disposes a request early.
 */
package http;

import android.util.Pair;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.api.FileApi;
import app.net2.HttpClient;
import app.net2.RxUtils;
import app.download.DownloadObservable2;
import app.download.ProgressRequestBody;
import app.download.ProgressResponseBody;
import app.download.RetrofitProgressObserver;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiClient {

    /**
     * Stays null until init gets a non-null client; createService dereferences it, so it must be
     * built first.
     */
    private Retrofit retrofit;

    /**
     * Created by initService; every transfer path calls initService first while this is still
     * null.
     */
    private FileApi apiService;

    /**
     * Maps a caller tag to the Disposable of its running request. A second request with the same
     * tag replaces the earlier entry, so only the latest one can be cancelled by that tag.
     */
    private Map<Object, Disposable> pendingCalls = new ConcurrentHashMap<>();

    /**
     * Holds every Disposable added through addCall or addDisposable; removing one from it also
     * disposes it, which is how a request gets cancelled.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * 单例
     */
    private static class SingletonHolder {
        /**
         * Built on first use of the holder class, so class initialization gives a single instance
         * without explicit locking.
         */
        private static ApiClient instance = new ApiClient();
    }

    /**
     * 获取实例，单例
     */
    public static ApiClient getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * Builds Retrofit only on the first call with a non-null client and ignores later calls. A
     * null client leaves retrofit null, so createService would then fail. The scalars converter is
     * registered before Gson so that String responses are read as plain text rather than parsed as
     * JSON.
     */
    public void init(OkHttpClient client) {
        if (retrofit == null) {
            if (client != null) {
                Retrofit.Builder builder = new Retrofit.Builder()
                        .baseUrl("http://www.baidu.com")
                        .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create())
                        .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

                builder.client(client);
                retrofit = builder.build();

                RxUtils.installUndeliverableHandler();
            }
        }
    }

    /**
     * Only the composite is created here; retrofit stays null until init or initService runs.
     */
    private ApiClient() {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
    }

    /**
     * 取消单路
     */
    public boolean cancelDisposable(Disposable disposable) {
        // Returns false for a null disposable; otherwise it returns the result of
        // compositeDisposable.remove.
        if (disposable != null && compositeDisposable != null) {
            return compositeDisposable.remove(disposable);
        }
        return false;
    }

    /**
     * 从map中删除并取消
     *
     * @param tag
     */
    public void removeCall(Object tag) {
        // Locks on the map so the lookup, removal and disposal act as one step against a
        // concurrent addCall for the same tag.
        synchronized (pendingCalls) {
            if (pendingCalls.containsKey(tag)) {
                Disposable disposable = pendingCalls.get(tag);
                pendingCalls.remove(tag);
                // Removing the Disposable from the composite disposes it, so a request still
                // running under this tag is cancelled here.
                cancelDisposable(disposable);
            }
        }
    }

    /**
     * Re-creates the composite if it is null, so an added Disposable is never dropped.
     */
    public void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    /**
     * Falls back to the shared HttpClient's OkHttpClient when init was never called, then creates
     * FileApi. It returns this so calls can be chained.
     */
    public ApiClient initService() {
        if (retrofit == null) {
            init(HttpClient.getInstance().getClient());
        }
        apiService = createService(FileApi.class);
        return this;
    }

    /**
     * Requires retrofit to be built already; a null serviceClass throws before Retrofit is
     * touched.
     */
    public <T> T createService(Class<T> serviceClass) {
        if (serviceClass == null) {
            throw new RuntimeException("Api service is null!");
        }
        return retrofit.create(serviceClass);
    }

    /**
     * 根据Tag取消
     *
     * @param tag
     */
    public void cancelByTag(Object tag) {
        // A null or unknown tag does nothing. removeCall checks the key again under the lock,
        // because the request may finish between these two steps.
        if (tag != null && pendingCalls.containsKey(tag)) {
            removeCall(tag);
        }
    }

    /**
     * The map update is locked to match removeCall, while the add to the composite happens outside
     * the lock.
     */
    public void addCall(Object tag, Disposable disposable) {
        synchronized (pendingCalls) {
            pendingCalls.put(tag, disposable);
        }
        addDisposable(disposable);
    }


    /**
     * 下载文件，带进度回调
     *
     * @param url      下载链接
     * @param destPath 目标路经
     * @param observer 进度监听器
     */
    public void download(final Object tag, String url, final String destPath, final RetrofitProgressObserver<Pair<String, String>> observer) {
        // Starts a download whose result is a Pair of url and destPath. The wrapper registers the
        // subscription under tag, clears it on a result or an error, and then forwards to the
        // caller's observer, which may be null.
        if (apiService == null) {
            initService();
        }
        RetrofitProgressObserver<Pair<String, String>> wrapperObserver = new RetrofitProgressObserver<Pair<String, String>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // The wrapper is the real subscriber, so it records the Disposable under tag
                // before the caller sees onSubscribe; without this, cancelByTag could not reach
                // the download.
                addCall(tag, d);

                if (observer != null) {
                    observer.onSubscribe(d);
                }
            }

            @Override
            public void onResult(Pair<String, String> s) {
                removeCall(tag);
                if (observer != null) {
                    observer.onResult(s);
                }
            }

            @Override
            public void onException(Throwable t) {
                removeCall(tag);
                if (observer != null) {
                    observer.onException(t);
                }
            }

            @Override
            public void onProgress(long numerator, long denominator) {
                super.onProgress(numerator, denominator);
                if (observer != null) {
                    observer.onProgress(numerator, denominator);
                }
            }
        };
        // The wrapper is passed twice: DownloadObservable2 receives it along with destPath and the
        // body, and it also subscribes to the final Pair after RxUtils.ioMainTransformer is
        // applied.
        downloadObservable(url, destPath, wrapperObserver)
                .compose(RxUtils.ioMainTransformer())
                .subscribe(wrapperObserver);
    }

    /**
     * 下载文件，带进度回调
     *
     * @param url      下载链接
     * @param destPath 目标路经
     * @param observer 进度监听器
     */
    public Observable<Pair<String, String>> downloadObservable(final String url, final String destPath, final RetrofitProgressObserver<Pair<String, String>> observer) {
        // Builds the download but does not start it; nothing is requested until the returned
        // Observable is subscribed.
        if (apiService == null) {
            initService();
        }
        // The network call runs on the io scheduler. flatMap hands the raw body to
        // DownloadObservable2, and map then discards the ProgressResponseBody and emits only the
        // pair, e.g. (url, destPath) exactly as passed in.
        return apiService.downloadFile(url)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<ResponseBody, ObservableSource<ProgressResponseBody>>() {
                    @Override
                    public ObservableSource<ProgressResponseBody> apply(final ResponseBody responseBody) throws Exception {
                        return new DownloadObservable2(destPath, responseBody, observer);
                    }
                })
                .map(new Function<ProgressResponseBody, Pair<String, String>>() {
                    @Override
                    public Pair<String, String> apply(ProgressResponseBody responseBody) throws Exception {
                        return new Pair<>(url, destPath);
                    }
                });
    }

    /**
     * 上传单个文件
     */
    public Observable<ResponseBody> uploadFile(String url, Map<String, String> params, String file, RetrofitProgressObserver<?> observer){
        // Wraps the single path in a one-element list, so a null path is not caught by the
        // empty-list check and reaches new File, which throws NullPointerException.
        List<String> files = new ArrayList<>();
        files.add(file);
        return uploadFiles(url, params, files, observer);
    }

    /**
     * 上传多个文件
     *
     * @param url         服务器路径
     * @param params      上传参数
     * @param files       文件列表
     * @param progHandler 进度监听器
     * @return 文件列表为空时返回 null
     */
    public Observable<ResponseBody> uploadFiles(String url, Map<String, String> params,
                                                List<String> files,
                                                RetrofitProgressObserver<?> progHandler) {
        if (apiService == null) {
            initService();
        }
        // A null or empty list returns null without any request, so callers must check for null,
        // as upload does.
        if (files != null && files.size() > 0) {
            List<MultipartBody.Part> parts = new ArrayList<>();
            for (String filePath : files) {
                File file = new File(filePath);
                // Each file is sent as raw octet-stream bytes. Wrapping it in ProgressRequestBody
                // gives every part the same progHandler.
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"),
                        file);
                ProgressRequestBody reqBody = new ProgressRequestBody(requestBody, progHandler);
                // Every part uses the form field name "upload" with the file's own name, so
                // several files go under one repeated field.
                MultipartBody.Part part = MultipartBody.Part.createFormData("upload", file.getName(), reqBody);
                parts.add(part);
            }
            // The request runs on the io scheduler once subscribed; the caller chooses the
            // observing thread.
            return apiService.uploadFile(url, params,
                    parts.toArray(new MultipartBody.Part[]{}))
                    .subscribeOn(Schedulers.io());
        }
        return null;
    }


    /**
     * 文件上传
     */
    public void upload(final Object tag, String url, final Map<String, String> params, final String destPath, final RetrofitProgressObserver<String> handler) {
        // Uploads one file and delivers the response body as a String. As in download, the wrapper
        // registers the subscription under tag and removes it on a result or an error before
        // calling the caller's handler.
        RetrofitProgressObserver<String> wrapperObserver = new RetrofitProgressObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                addCall(tag, d);
                if (handler != null) {
                    handler.onSubscribe(d);
                }
            }
            @Override
            public void onResult(String s) {
                removeCall(tag);
                if (handler != null) {
                    handler.onResult(s);
                }
            }
            @Override
            public void onException(Throwable t) {
                removeCall(tag);
                if (handler != null) {
                    handler.onException(t);
                }
            }
            @Override
            public void onProgress(long numerator, long denominator) {
                super.onProgress(numerator, denominator);
                if (handler != null) {
                    handler.onProgress(numerator, denominator);
                }
            }
        };

        // The same wrapper serves as the request body's progress handler and, below, as the
        // subscriber, so one object both reports upload progress and receives the result.
        Observable<ResponseBody> ob = uploadFile(url, params, destPath, wrapperObserver);
        if (ob != null) {
            ob.map(new Function<ResponseBody, String>() {
                @Override
                public String apply(ResponseBody responseBody) throws Exception {
                    // string() reads the whole body into memory and closes it, so the response can
                    // be read only once.
                    return responseBody.string();
                }
            }).compose(RxUtils.ioMainTransformer()).subscribe(wrapperObserver);
        } else {
            // With no observable nothing was subscribed, so nothing is stored under tag, and the
            // handler gets this failure with no onSubscribe before it.
            if (handler != null) {
                handler.onException(new Exception("upload observable is null"));
            }
        }
    }
}
