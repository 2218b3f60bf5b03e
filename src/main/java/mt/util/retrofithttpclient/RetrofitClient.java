/*
 * A single process-wide client that builds one Retrofit instance and uses it to run file downloads
 * and multipart uploads as RxJava chains, for one file or for several at once. Each public void
 * entry point wraps the caller's callback in an observer. On subscribe, that observer registers
 * its Disposable in a shared CompositeDisposable and under the caller's tag in a map. On success
 * or failure it unregisters it, so cancel(tag) or unSubscribe() can stop requests still in flight.
 * The Observable-returning methods build the chains the entry points subscribe to. The multi-file
 * variants merge one chain per file with mergeDelayError. The base API service is created on first
 * use.
 */
package mt.util.retrofithttpclient;

import android.text.TextUtils;
import android.util.Pair;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mt.util.http.OkhttpClientMgr;
import mt.util.retrofithttpclient.base.BaseApiService;
import mt.util.retrofithttpclient.net.DownloadObservable;
import mt.util.retrofithttpclient.net.FileCallbackObserver;
import mt.util.retrofithttpclient.net.FileRequestBody;
import mt.util.retrofithttpclient.net.FileResponseBody;
import mt.util.retrofithttpclient.net.MultiFileCallbackObserver;
import mt.util.retrofithttpclient.util.RxSchedulerUtil;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit核心类
 */

public class RetrofitClient {
    public static final String TAG = "RetrofitClient";

    /**
     * Built once in the constructor and never replaced; create() hands out service proxies from
     * it.
     */
    private Retrofit mRetrofit;
    /**
     * Null until createBaseApi runs, which every download and upload path triggers on first use.
     */
    private BaseApiService apiService;
    /**
     * Holds every subscription started through the entry points, so unSubscribe can dispose them
     * all at once.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Maps a caller's tag to the latest Disposable started under it. Reusing a tag overwrites the
     * entry, but the earlier Disposable stays in compositeDisposable until it finishes or
     * unSubscribe runs.
     */
    private Map<Object, Disposable> mCurDisposableMap = new ConcurrentHashMap<>();

    //获取单例
    public static RetrofitClient getInstance(){
        // The holder class is initialised only on its first access, so the client and its Retrofit
        // instance are built on the first getInstance call; JVM class initialisation runs that
        // constructor once.
        return SingletonHolder.INSTANCE;
    }

    //单例中存储变量
    private static class SingletonHolder{
        private static RetrofitClient INSTANCE = new RetrofitClient();
    }

    //私有化
    private RetrofitClient(){
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }

        // Retrofit tries converter factories in the order added. NullOnEmptyConverterFactory sees
        // every body first and delegates to the next one, which is the scalars factory for String
        // and primitive types, then Gson for the rest. The base URL only has to be valid, because
        // Retrofit requires one.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("http://127.0.0.1/")
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create());

        //设置自定义OkHttpClient
        builder.client(OkhttpClientMgr.getIns().getOkHttpClient(6));
        mRetrofit = builder.build();

        // Runs once per process, because the constructor runs only once.
        RxSchedulerUtil.setRxJavaErrorHandler();
    }

    public void addDisposable(Disposable subscription) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        // CompositeDisposable.clear() keeps the container usable, so subscriptions added after
        // unSubscribe are still tracked and not disposed on arrival.
        compositeDisposable.add(subscription);
    }

    /**
     * The map is written under its own lock as well as being concurrent, so the check-then-remove
     * sequences in the remove methods cannot interleave with this put.
     */
    public void addDisposableToMap(Object tag, Disposable disposable) {
        synchronized (mCurDisposableMap) {
            mCurDisposableMap.put(tag, disposable);
        }
        addDisposable(disposable);
    }

    /**
     * CompositeDisposable.remove also disposes the item it removes, so this is what cancels the
     * tagged request; it is not just bookkeeping.
     */
    public void removeDisposableFromMap(Object tag) {
        synchronized (mCurDisposableMap) {
            if (mCurDisposableMap.containsKey(tag)) {
                Disposable sub = mCurDisposableMap.get(tag);
                mCurDisposableMap.remove(tag);
                // sub has static type Disposable, so this call resolves to the overload below rather than
                // recursing.
                removeDisposableFromMap(sub);
            }
        }
    }

    /**
     * Returns false for a null subscription or a missing compositeDisposable. Otherwise returns
     * the result of compositeDisposable.remove.
     */
    public boolean removeDisposableFromMap(Disposable subscription) {
        if (subscription != null && compositeDisposable != null) {
            return compositeDisposable.remove(subscription);
        }
        return false;
    }

    /**
     * Called by the wrappers when a request ends. The map entry is dropped only if it still points
     * to this very Disposable, so a newer request registered under the same tag is not
     * unregistered when an older one finishes. The composite removal happens either way.
     */
    private void removeDisposableFromMap(Object tag, Disposable disposable) {
        synchronized (mCurDisposableMap) {
            if (mCurDisposableMap.get(tag) == disposable) {
                mCurDisposableMap.remove(tag);
            }
        }
        removeDisposableFromMap(disposable);
    }

    //取消所有的http请求
    public void unSubscribe() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    /**
     * A null tag is ignored. The containsKey test is repeated under the lock inside
     * removeDisposableFromMap(Object), so a race between the two checks only leads to a no-op.
     */
    public void cancel(Object tag) {
        if (tag != null && mCurDisposableMap.containsKey(tag)) {
            removeDisposableFromMap(tag);
        }
    }

    /**
     * 获取retrofit api
     */
    public <T> T create(Class<T> clazz) {
        // Fail early rather than pass null to mRetrofit.create.
        if (clazz == null) {
            throw new RuntimeException("Api service is null!");
        }
        // Each call asks Retrofit for a new proxy of the interface; nothing is cached here except
        // the BaseApiService kept by createBaseApi.
        return mRetrofit.create(clazz);
    }

    /**
     * Returns this so it can be chained; it replaces any earlier apiService with a new proxy.
     */
    public RetrofitClient createBaseApi() {
        apiService = create(BaseApiService.class);
        return this;
    }

    //**********************************下载文件相关接口***************************************//

    /**
     * 普通下载
     */
    public void download(final Object tag, String url, final String targetPath, final FileCallbackObserver<Pair<String, String>> fileCallback) {
        if (apiService == null) {
            createBaseApi();
        }
        // The wrapper stores its Disposable in onSubscribe so onSuccess and onFailure can
        // unregister exactly that subscription, even if the tag has since been reused.
        FileCallbackObserver<Pair<String, String>> fileCallbackObserver = new FileCallbackObserver<Pair<String, String>>() {
            private Disposable mTagDisposable;

            @Override
            public void onFailure(Throwable e) {
                removeDisposableFromMap(tag, mTagDisposable);
                if (fileCallback != null) {
                    fileCallback.onFailure(e);
                }
            }

            @Override
            public void onLoading(long cur, long total) {
                super.onLoading(cur, total);

                if (fileCallback != null) {
                    fileCallback.onLoading(cur, total);
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);

                mTagDisposable = disposable;
                addDisposableToMap(tag, disposable);
                if (fileCallback != null) {
                    fileCallback.onSubscribe(disposable);
                }
            }

            @Override
            public void onSuccess(Pair<String, String> obj) {
                removeDisposableFromMap(tag, mTagDisposable);
                if (fileCallback != null) {
                    fileCallback.onSuccess(obj);
                }
            }
        };

        // The same wrapper is passed to downloadObservable as the progress callback for
        // DownloadObservable and is also used as the subscriber, so progress and the final result
        // reach the caller through one object.
        downloadObservable(url, targetPath, fileCallbackObserver)
                .compose(RxSchedulerUtil.applyIO2MainSchedulersTransformer())
                .subscribe(fileCallbackObserver);
    }

    /**
     * Requires a non-empty urlList and a targetPathList of the same size, paired by index. For
     * example, two URLs with one path fail at once through onMultiFailure, with nothing subscribed
     * and nothing registered under the tag.
     */
    public <T extends Pair<String, String>> void downloadMulti(final Object tag, final List<String> urlList, final List<String> targetPathList,
                                                               final MultiFileCallbackObserver<List<Pair<String, String>>> multiFileCallback,
                                                               final FileCallbackObserver<T> fileCallback) {
        if (urlList == null || urlList.size() <= 0 ||
                targetPathList == null || urlList.size() != targetPathList.size()) {
            if (multiFileCallback != null) {
                multiFileCallback.onMultiFailure(new Exception("observable is null"));
            }
            return;
        }
        MultiFileCallbackObserver<List<Pair<String, String>>> multiFileCallbackObserver =
                new MultiFileCallbackObserver<List<Pair<String,String>>>() {
            private Disposable mTagDisposable;

            @Override
            public void onMultiFailure(Throwable e) {
                removeDisposableFromMap(tag, mTagDisposable);
                if (multiFileCallback != null) {
                    multiFileCallback.onMultiFailure(e);
                }
            }

            @Override
            public void onMultiLoading(float progress) {
                super.onMultiLoading(progress);
                if (multiFileCallback != null) {
                    multiFileCallback.onMultiLoading(progress);
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);

                // One Disposable covers the whole merged batch and is also given to fileCallback,
                // so disposing it from either callback cancels every file in the batch.
                mTagDisposable = disposable;
                addDisposableToMap(tag, disposable);
                if (multiFileCallback != null) {
                    multiFileCallback.onSubscribe(disposable);
                }

                if (fileCallback != null) {
                    fileCallback.onSubscribe(disposable);
                }
            }

            @Override
            public void onMultiSuccess(List<Pair<String, String>> obj) {
                removeDisposableFromMap(tag, mTagDisposable);
                if (multiFileCallback != null) {
                    multiFileCallback.onMultiSuccess(obj);
                }
            }
        };

        Observable<List<Pair<String, String>>> observable = downloadMultiObservable(
                urlList, targetPathList, multiFileCallbackObserver, fileCallback);
        if (observable == null) {
            if (multiFileCallback != null) {
                multiFileCallback.onMultiFailure(new Exception("observable is null"));
            }
            return;
        }
        observable.compose(RxSchedulerUtil.applyIO2MainSchedulersTransformer())
                .subscribe(multiFileCallbackObserver);
    }

    /**
     * Builds one download chain per index, pairing urlList[i] with targetPathList[i], and merges
     * them. Returns null for the same invalid input that downloadMulti rejects. Because of toList,
     * the result is a single list of (url, path) pairs in completion order, not input order. If
     * URL b finishes before URL a, the list is [(b, pb), (a, pa)]. Any failure makes the whole
     * result an error rather than a partial list.
     */
    public <T extends Pair<String, String>> Observable<List<Pair<String, String>>> downloadMultiObservable(final List<String> urlList, final List<String> targetPathList,
                                                                                                  final MultiFileCallbackObserver<?> multiFileCallback,
                                                                                                  final FileCallbackObserver<T> fileCallback) {
        if (urlList == null || urlList.size() <= 0 ||
                targetPathList == null || urlList.size() != targetPathList.size()) {
            return null;
        }
        List<Observable<Pair<String, String>>> observableList = new ArrayList<>();
        final List<FileCallbackObserver<?>> fileCallbackObserverList = new ArrayList<>();
        for (int i = 0; i < urlList.size(); ++i) {
            String url = urlList.get(i);
            String targetPath = targetPathList.get(i);
            // The child callback only relays per-file progress; its success and failure hooks are
            // empty because per-file results are reported by the doOnNext and doOnError steps
            // below.
            FileCallbackObserver<Pair<String, String>> childCallback = new FileCallbackObserver<Pair<String, String>>() {

                @Override
                public void onLoading(Pair<String, String> tag, long total, long cur) {
                    super.onLoading(tag, total, cur);

                    if (fileCallback != null) {
                        fileCallback.onLoading((T) tag, total, cur);
                    }

                    if (multiFileCallback != null) {
                        // The fraction is computed in float. For cur 512 and total 2048 it is
                        // 0.25. For total 0 the division yields NaN or Infinity instead of
                        // throwing.
                        multiFileCallback.onLoadingChange(tag, 1.0f * cur / total);
                    }
                }

                @Override
                public void onFailure(Throwable e) {

                }

                @Override
                public void onSuccess(Pair<String, String> tag) {

                }
            };
            // The (url, path) pair identifies the file in every per-file callback and is also the
            // value this file's chain emits.
            Pair<String, String> tag = new Pair<>(url, targetPath);
            childCallback.setTag(tag);
            fileCallbackObserverList.add(childCallback);

            Observable<Pair<String, String>> observable = downloadObservable(url, targetPath, childCallback);
            // The per-file success and failure callbacks are moved to the Android main thread,
            // then the chain switches back to the io scheduler so merging and collecting go on off
            // the main thread.
            observable = observable.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<Pair<String, String>>() {
                        @Override
                        public void accept(Pair<String, String> s) throws Exception {
                            if (fileCallback != null) {
                                // The captured pair is passed as both the tag and the result,
                                // because it carries the same values as the emitted item s.
                                fileCallback.onSuccess((T) tag, tag);
                            }
                        }
                    })
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (fileCallback != null) {
                                fileCallback.onFailure((T) tag, throwable);
                            }
                        }
                    })
                    .observeOn(io.reactivex.schedulers.Schedulers.io());
            observableList.add(observable);
        }

        if (fileCallback != null) {
            // Gives the caller's per-file callback access to every child callback, one for each
            // file, in input order.
            fileCallback.setChildCallBackList(fileCallbackObserverList);
        }

        if (multiFileCallback != null) {
            // The count equals the number of files, for example 3 for three URLs.
            multiFileCallback.setTaskCount(observableList.size());
        }

        // mergeDelayError subscribes to every file chain at once and holds back errors until all
        // of them have ended, so one failed download does not cancel the others. Several errors
        // arrive combined in a CompositeException.
        Observable<List<Pair<String, String>>> observable1 = Observable.mergeDelayError(observableList)
                .toList()
                .toObservable();
        return observable1;
    }

    /**
     * 下载文件
     */
    public Observable<Pair<String, String>> downloadObservable(final String url, final String targetPath, final FileCallbackObserver<Pair<String, String>> fileCallback){
        if (apiService == null) {
            createBaseApi();
        }

        // The request runs on the io scheduler. Each response body is streamed to targetPath by
        // DownloadObservable, which also reports progress to fileCallback. The map then drops the
        // FileResponseBody and emits the (url, targetPath) pair so downstream code knows which
        // file finished.
        return apiService.downloadFile(url)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new Function<ResponseBody, ObservableSource<FileResponseBody>>() {
                    @Override
                    public ObservableSource<FileResponseBody> apply(ResponseBody body) throws Exception {
                        return new DownloadObservable(targetPath, body, fileCallback);
                    }
                })
                .map(new Function<FileResponseBody, Pair<String, String>>() {
                    @Override
                    public Pair<String, String> apply(FileResponseBody fileResponseBody) throws Exception {
                        return new Pair<String, String>(url, targetPath);
                    }
                });
    }

    //**********************************上传文件相关接口***************************************//

    /**
     * 普通上传
     */
    public void uploadFile(final Object tag, String fileUrl, Map<String, String> map, String filePath, final FileCallbackObserver<String> fileCallback) {
        // Same wrapper pattern as in download: register the Disposable under the tag on subscribe,
        // and unregister that same Disposable when the request ends either way.
        FileCallbackObserver<String> fileCallbackObserver = new FileCallbackObserver<String>() {
            private Disposable mTagDisposable;

            @Override
            public void onLoading(long cur, long total) {
                super.onLoading(cur, total);

                if (fileCallback != null) {
                    fileCallback.onLoading(cur, total);
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);

                mTagDisposable = disposable;
                addDisposableToMap(tag, disposable);
                if (fileCallback != null) {
                    fileCallback.onSubscribe(disposable);
                }
            }

            @Override
            public void onSuccess(String obj) {
                removeDisposableFromMap(tag, mTagDisposable);
                if (fileCallback != null) {
                    fileCallback.onSuccess(obj);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                removeDisposableFromMap(tag, mTagDisposable);
                if (fileCallback != null) {
                    fileCallback.onFailure(e);
                }
            }
        };

        Observable<ResponseBody> observable = uploadFile(fileUrl, map, filePath, fileCallbackObserver);
        if (observable == null) {
            if (fileCallback != null) {
                fileCallback.onFailure(new Exception("upload observable is null"));
            }
            return;
        }

        // ResponseBody.string() reads the whole body into memory and closes it, so the caller
        // receives the server's reply as text.
        observable.map(new Function<ResponseBody, String>() {
            @Override
            public String apply(ResponseBody responseBody) throws Exception {
                return responseBody.string();
            }
        })
        .compose(RxSchedulerUtil.applyIO2MainSchedulersTransformer())
        .subscribe(fileCallbackObserver);
    }

    /**
     * A null or empty filePathList yields a null Observable, which is reported through
     * fileCallback.onFailure without any request or registration.
     */
    public void uploadFile(final Object tag, String fileUrl, Map<String, String> map, List<String> filePathList, final FileCallbackObserver<String> fileCallback) {
        FileCallbackObserver<String> fileCallbackObserver = new FileCallbackObserver<String>() {
            private Disposable mTagDisposable;

            @Override
            public void onFailure(Throwable e) {
                removeDisposableFromMap(tag, mTagDisposable);
                if (fileCallback != null) {
                    fileCallback.onFailure(e);
                }
            }

            @Override
            public void onLoading(long cur, long total) {
                super.onLoading(cur, total);

                if (fileCallback != null) {
                    fileCallback.onLoading(cur, total);
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);

                mTagDisposable = disposable;
                addDisposableToMap(tag, disposable);
                if (fileCallback != null) {
                    fileCallback.onSubscribe(disposable);
                }
            }

            @Override
            public void onSuccess(String obj) {
                removeDisposableFromMap(tag, mTagDisposable);
                if (fileCallback != null) {
                    fileCallback.onSuccess(obj);
                }
            }
        };

        Observable<ResponseBody> observable = uploadFile(fileUrl, map, filePathList, fileCallbackObserver);
        if (observable == null) {
            if (fileCallback != null) {
                fileCallback.onFailure(new Exception("upload observable is null"));
            }
            return;
        }

        observable.map(new Function<ResponseBody, String>() {
            @Override
            public String apply(ResponseBody responseBody) throws Exception {
                return responseBody.string();
            }
        })
        .compose(RxSchedulerUtil.applyIO2MainSchedulersTransformer())
        .subscribe(fileCallbackObserver);
    }

    /**
     * Wraps the single path in a one-element list, so all files go through the same multipart
     * code. filePath must not be null: new File(null) throws NullPointerException.
     */
    public Observable<ResponseBody> uploadFile(String fileUrl, Map<String, String> map, String filePath, final FileCallbackObserver<?> fileCallback) {
        List<String> filePathList = new ArrayList<>();
        filePathList.add(filePath);
        return uploadFile(fileUrl, map, filePathList, fileCallback);
    }

    public Observable<ResponseBody> uploadFile(String fileUrl, Map<String, String> map, List<String> filePathList, final FileCallbackObserver<?> fileCallback) {
        if (apiService == null) {
            createBaseApi();
        }

        // The null and empty checks come after createBaseApi, so the service proxy is created even
        // when null is returned.
        if (filePathList == null || filePathList.size() <= 0) {
            return null;
        }

        List<MultipartBody.Part> partList = new ArrayList<>();
        for (String filePath : filePathList) {
            File file = new File(filePath);
            // OkHttp reads a File-backed body only when the request is written, so a missing or
            // unreadable file fails on subscription, not here.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);

            // Every part shares the same fileCallback, so the upload progress of all files in one
            // request goes to a single callback.
            FileRequestBody<?> fileRequestBody = new FileRequestBody<>(requestBody, fileCallback);
            // All parts use the form field name "upload" and carry the file's own name as the
            // filename.
            MultipartBody.Part part = MultipartBody.Part.createFormData("upload", file.getName(), fileRequestBody);
            partList.add(part);
        }

        return apiService.uploadFile(fileUrl, map, partList.toArray(new MultipartBody.Part[partList.size()]))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Unlike the other entry points, no scheduler transformer is applied here. Events arrive on
     * the scheduler the child chains end on, io.reactivex.schedulers.Schedulers.io().
     */
    public <T extends String> void uploadFileMultiObservable(final Object tag, String fileUrl, Map<String, String> map, List<String> filePathList,
                                                             final MultiFileCallbackObserver<?> multiFileCallback,
                                                             final FileCallbackObserver<T> fileCallback) {
        // The typed onMultiSuccess(T) does nothing here. Unregistering the Disposable and
        // forwarding to the caller happen only in the no-argument onMultiSuccess().
        MultiFileCallbackObserver<T> multiFileCallbackObserver = new MultiFileCallbackObserver<T>() {
            private Disposable mTagDisposable;

            @Override
            public void onMultiFailure(Throwable e) {
                removeDisposableFromMap(tag, mTagDisposable);
                if (multiFileCallback != null) {
                    multiFileCallback.onMultiFailure(e);
                }
            }

            @Override
            public void onMultiLoading(float progress) {
                super.onMultiLoading(progress);
                if (multiFileCallback != null) {
                    multiFileCallback.onMultiLoading(progress);
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);

                mTagDisposable = disposable;
                addDisposableToMap(tag, disposable);
                if (multiFileCallback != null) {
                    multiFileCallback.onSubscribe(disposable);
                }

                if (fileCallback != null) {
                    fileCallback.onSubscribe(disposable);
                }
            }

            @Override
            public void onMultiSuccess(T obj) {

            }

            @Override
            public void onMultiSuccess() {
                removeDisposableFromMap(tag, mTagDisposable);
                if (multiFileCallback != null) {
                    multiFileCallback.onMultiSuccess();
                }
            }
        };

        Observable<ResponseBody> observable = uploadFileMultiObservable(
                fileUrl, map, filePathList, multiFileCallbackObserver, fileCallback);
        if (observable == null) {
            if (multiFileCallback != null) {
                multiFileCallback.onMultiFailure(new Exception("observable is null"));
            }
            return;
        }
        
        // The merged stream emits one ResponseBody per successful upload, so each is turned into a
        // String and delivered as a separate item to the wrapper.
        observable
                .map(new Function<ResponseBody, T>() {
                    @Override
                    public T apply(ResponseBody response) throws Exception {
                        return (T) response.string();
                    }
                })
                .subscribe(multiFileCallbackObserver);
    }

    /**
     * Sends each path as its own single-part request instead of one multipart request, so N files
     * make N requests that run concurrently. Returns null when fileUrl is null or empty, or when
     * there are no paths. No toList is applied, so the caller receives a stream of response
     * bodies, not a list.
     */
    public <T extends String> Observable<ResponseBody> uploadFileMultiObservable(final String fileUrl, final Map<String, String> map, List<String> filePathList,
                                                       final MultiFileCallbackObserver<?> multiFileCallback,
                                                       final FileCallbackObserver<T> fileCallback) {
        if (TextUtils.isEmpty(fileUrl) || filePathList == null || filePathList.size() <= 0) {
            return null;
        }

        List<Observable<ResponseBody>> observableList = new ArrayList<>();
        final List<FileCallbackObserver<?>> fileCallbackObserverList = new ArrayList<>();
        for (final String filePath : filePathList) {
            FileCallbackObserver<T> childCallback = new FileCallbackObserver<T>() {

                @Override
                public void onLoading(T tag, long total, long cur) {
                    super.onLoading(tag, total, cur);

                    if (fileCallback != null) {
                        fileCallback.onLoading(tag, total, cur);
                    }

                    if (multiFileCallback != null) {
                        multiFileCallback.onLoadingChange(tag, 1.0f * cur / total);
                    }
                }

                @Override
                public void onFailure(Throwable e) {

                }

                @Override
                public void onSuccess(T tag) {

                }
            };
            // T extends String and String is final, so the cast always succeeds; the file path is
            // the tag for this upload's progress and result callbacks.
            childCallback.setTag((T) filePath);
            fileCallbackObserverList.add(childCallback);

            // Each request gets its own childCallback as progress sink, so progress is reported
            // per file and tagged with its path.
            Observable<ResponseBody> observable = uploadFile(fileUrl, map, filePath, childCallback);
            // As in the download batch, per-file success and failure callbacks are run on the
            // Android main thread, and the chain then returns to the io scheduler for merging.
            observable = observable.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<ResponseBody>() {
                        @Override
                        public void accept(ResponseBody responseBody) throws Exception {
                            if (fileCallback != null) {
                                fileCallback.onSuccess((T) filePath, responseBody.string());
                            }
                        }
                    })
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (fileCallback != null) {
                                fileCallback.onFailure((T) filePath, throwable);
                            }
                        }
                    })
                    .observeOn(io.reactivex.schedulers.Schedulers.io());
            observableList.add(observable);
        }

        if (fileCallback != null) {
            fileCallback.setChildCallBackList(fileCallbackObserverList);
        }
        if (multiFileCallback != null) {
            multiFileCallback.setTaskCount(observableList.size());
        }

        // mergeDelayError lets every upload run to its end before any error is passed on; several
        // failures arrive together as a CompositeException.
        return Observable.mergeDelayError(observableList);
    }
}
