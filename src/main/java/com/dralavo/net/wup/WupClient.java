/*
 * Static entry point that wires a cache task and a network task around one OkHttp client and
 * chooses between them by cache policy. init must run before any request, since the tasks are
 * created there. The overloads fill missing callbacks with null and end in one method. That method
 * returns the cache observable alone, the network observable alone, or both concatenated with the
 * cache first. Callbacks run on the Android main thread, and downstream work resumes on the IO
 * scheduler.
 */
package com.dralavo.net.wup;

import com.dralavo.net.action.CachePolicy;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;

public class WupClient {


    private static CacheWupTask cacheTask;

    private static NetWupTask netTask;

    private static OkHttpClient client;

    /**
     * wup客户端初始化方法
     */
    public static void init(OkHttpClient client) {
        WupClient.client = client;
        cacheTask = new CacheWupTask();
        // The cache task is passed as writer, so network packets with a cache key and a
        // non-negative code are stored for later cache reads.
        netTask = new NetWupTask(WupClient.client, cacheTask);
    }

    public static Observable<WupResult> request(final WupRequest<?>... requests) {
        // The shortest form goes to the network only, with no callbacks.
        return request(CachePolicy.ONLY_NET, requests);
    }

    public static Observable<WupResult> request(final CachePolicy policy, final WupRequest<?>... requests) {
        return request(policy, null, requests);
    }

    /**
     * 请求Jce协议
     *
     * @param policy    缓存策略
     * @param onSuccess 缓存成功的回调
     * @param requests  请求信息
     * @return 注册响应观察者
     */

    public static Observable<WupResult> request(final CachePolicy policy, final Consumer<WupResult> onSuccess, final WupRequest<?>... requests) {
        return request(policy, onSuccess, null, requests);
    }

    public static Observable<WupResult> request(final CachePolicy policy, final Consumer<WupResult> onSuccess, final Consumer<Throwable> onError, final WupRequest<?>... requests){
        return request(policy, onSuccess, onError, null, requests);
    }

    public static Observable<WupResult> request(final CachePolicy policy, final Consumer<WupResult> onSuccess, final Consumer<Throwable> onError, final Consumer<WupResult> onNetSuccess, final WupRequest<?>... requests){
        return request(policy, onSuccess, onError, onNetSuccess, null, requests);
    }

    public static Observable<WupResult> request(final CachePolicy policy, final Consumer<WupResult> onSuccess, final Consumer<Throwable> onError, final Consumer<WupResult> onNetSuccess, final Consumer<Throwable> onNetError, final WupRequest<?>... requests){
        return request(policy, onSuccess, onError, onNetSuccess, onNetError, false, requests);
    }

    public static Observable<WupResult> request(final CachePolicy policy, final Consumer<WupResult> onSuccess, final Consumer<Throwable> onError,
                                       final Consumer<WupResult> onNetSuccess, final Consumer<Throwable> onNetError, boolean onlyNetData, final WupRequest<?>... requests){
        // ONLY_CACHE and ONLY_NET ignore all callbacks and the onlyNetData flag.
        if(policy == CachePolicy.ONLY_CACHE){
            return cacheTask.fromCache(requests);
        }else if(policy == CachePolicy.ONLY_NET){
            return netTask.createObservable(requests);
        }else{
            // Every other policy runs both sources: the cache first, then the network.
            Observable<WupResult> cacheObser = cacheTask.fromCache(requests)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<WupResult>() {
                        @Override
                        public void accept(WupResult result) throws Exception {
                            // onSuccess sees the cache result on the main thread before it is
                            // passed downstream.
                            if(onSuccess != null){
                                onSuccess.accept(result);
                            }
                        }
                    })
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if(onError != null){
                                onError.accept(throwable);
                            }
                        }
                    }).observeOn(Schedulers.io());

            // The network stream mirrors the cache one but reports to onNetSuccess and onNetError.
            Observable<WupResult> netObser = netTask.createObservable(requests)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<WupResult>() {
                        @Override
                        public void accept(WupResult result) throws Exception {
                            if(onNetSuccess != null){
                                onNetSuccess.accept(result);
                            }
                        }
                    })
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if(onNetError != null){
                                onNetError.accept(throwable);
                            }
                        }
                    }).observeOn(Schedulers.io());
            // With onlyNetData, a network error is swallowed after onNetError has run, and the
            // network part completes empty.
            if(onlyNetData){
                netObser = netObser.compose(new ObservableTransformer<WupResult, WupResult>() {
                    @Override
                    public ObservableSource<WupResult> apply(Observable<WupResult> upstream) {
                        return upstream.observeOn(AndroidSchedulers.mainThread())
                                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends WupResult>>() {
                                    @Override
                                    public ObservableSource<? extends WupResult> apply(Throwable throwable) throws Exception {
                                        return Observable.empty();
                                    }
                                }).observeOn(Schedulers.io());
                    }
                });
            }
            // The network is subscribed only after the cache stream ends, and a cache error is
            // held until the network part finishes. For example, a cache failure followed by a
            // network success gives the subscriber the network result, then the cache error.
            return Observable.concatArrayDelayError(cacheObser, netObser);
        }
    }

}
