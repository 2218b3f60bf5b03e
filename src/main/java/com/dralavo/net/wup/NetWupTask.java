/*
 * Sends a batch of WUP requests as one HTTP POST through OkHttp and delivers one WupResult per
 * subscription. Each subscription prepares the result, checks connectivity and builds the request
 * from the provider URL and optional builder hook. It executes the request synchronously and
 * splits the body into length-prefixed packets keyed by request id. Each request receives its
 * packet, and the cache writer, if any, stores it. Stage failures become result codes rather than
 * error signals, and NetDisposable cancels the in-flight call on disposal.
 */
package com.dralavo.net.wup;

import android.text.TextUtils;
import android.util.SparseArray;

import com.duowan.jce.wup.UniPacket;
import com.dralavo.commonutil.util.Logger;
import com.dralavo.net.action.DataFrom;

import net.calnovan.NetworkUtil2;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetWupTask extends WupTask<WupResult> {

    private OkHttpClient client;

    /**
     * Handed to every NetObservable as its cache writer; when null, responses are delivered but
     * not stored.
     */
    private WupTask cache;

    public NetWupTask(OkHttpClient client, WupTask cache) {
        this.client = client;
        this.cache = cache;
    }

    /**
     * Returns a cold Observable: nothing is sent until subscription, and each subscription posts
     * the batch again with its own call.
     */
    public Observable<WupResult> createObservable(WupRequest<?>...requests){
        return new NetObservable(client, cache, requests);
    }

    private static class NetObservable extends Observable<WupResult>{
        private Call call;
        private OkHttpClient client;
        private volatile boolean cancelled;
        private WupRequest[] requests;
        private WupTask cacheWriter;

        public NetObservable(OkHttpClient client, WupTask cacheWriter, WupRequest<?>...requests){
            this.client = client;
            this.cacheWriter = cacheWriter;
            this.requests = requests;
        }

        /**
         * 解析多个包
         */
        private SparseArray<UniPacket> parsePackets(InputStream stream){
            // Returns the packets keyed by request id. It returns null for a null stream or any
            // framing or decode failure, which the caller turns into ERR_PARSE; the cause is only
            // logged.
            if (stream == null){
                return null;
            }

            try {
                boolean error = false;
                SparseArray<UniPacket> packets = new SparseArray();
                byte[] packageLenHeard = new byte[4];
                // Each frame starts with a 4-byte big-endian length that counts those 4 bytes too;
                // bytes 00 00 01 00 give 256, so 252 body bytes follow.
                do {
                    int index = 0;
                    int packageLen = 0;
                    while (index < 4) {
                        int c = stream.read();
                        packageLenHeard[index] = (byte) c;
                        if (c != -1) {
                            packageLen |= (packageLenHeard[index] & 255) << ((3 - index) * 8);
                            index++;
                            continue;
                        }
                        // End of stream before the first header byte is the normal end of the
                        // batch; after one to three bytes it means a truncated header.
                        error = index != 0;
                        break;
                    }
                    if (error || index == 0) {
                        if (error) {
                            throw new Exception("wup响应解包过程中，读取头部不完整");
                        }
                        break;
                    }
                    // A length of 4 or less leaves no body, and lengths above 2 MiB are refused
                    // before the buffer is allocated.
                    if (packageLen <= 4 || packageLen > 2097152) {
                        throw new Exception("wup响应包解包过程中，包长度异常" + packageLen);
                    }
                    byte[] data = new byte[packageLen];
                    // The header is copied to the front so the buffer handed to decode is the
                    // whole frame, length prefix included.
                    for (int i = 0; i < 4; i++) {
                        data[i] = packageLenHeard[i];
                    }
                    int cnt = 4;
                    // read may return fewer bytes than asked, so this loops until the frame is
                    // full; -1 before that means the body was cut short.
                    while (packageLen - cnt > 0) {
                        int nbytesRead = stream.read(data, cnt, packageLen - cnt);
                        if (nbytesRead == -1) {
                            error = true;
                            break;
                        }
                        cnt += nbytesRead;
                    }

                    if(error){
                        throw new Exception("wup响应包解包过程中，读取包内容不完整");
                    }
                    UniPacket uniPacket = null;
                    try {
                        uniPacket = new UniPacket();
                        uniPacket.setEncodeName("UTF-8");
                        uniPacket.decode(data);
                    } catch (Throwable t) {
                        throw new Exception("wup响应包解包过程中,解包异常" + t);
                    }
                    // A repeated request id replaces the earlier packet for that id.
                    packets.put(uniPacket.getRequestId(), uniPacket);
                }while(true);
                return packets;
            } catch (Exception ex) {
                Logger.logError("Wup", ex);
            }
            return null;
        }


        /**
         * Sets the flag and cancels the call held in the field, if any. Each subscription's own
         * call is cancelled through its NetDisposable.
         */
        public void cancel(){
            cancelled = true;
            Call current;
            synchronized (this){
                current = call;
            }
            if(current != null){
                current.cancel();
            }
        }


        @Override
        protected void subscribeActual(Observer<? super WupResult> observer) {
            // A fresh disposable per subscription lets each subscriber cancel only its own call.
            NetObservable.NetDisposable disposable = new NetObservable.NetDisposable(this);
            // onSubscribe comes first so the observer can dispose before any work starts; every
            // later emission checks isDisposed.
            observer.onSubscribe(disposable);
            // onComplete 之后出现的异常只交给 RxJavaPlugins
            boolean terminal = false;

            try {
                // prepare throws when a request lacks a servant or function name on a fast
                // network; that exception skips the result codes and goes to onError.
                final WupResult result = prepare(requests);
                result.from = DataFrom.Net;


                // 网络不可用直接退出
                if(!NetworkUtil2.isNetworkAvailable()){
                    // No connectivity is not an error signal: the observer gets the result coded
                    // ERR_NET_NULL, then completion.
                    result.code = ResponseCode.ERR_NET_NULL;
                    if(!disposable.isDisposed()){
                        observer.onNext(result);
                    }
                    if(!disposable.isDisposed()){
                        terminal = true;
                        observer.onComplete();
                    }
                    return;
                }

                String url = null;
                Call call = null;
                try {
                    Request.Builder requestBuilder = new Request.Builder();
                    RequestBody requestBody = new WupRequestBody(requests);

                    // With no provider or an empty URL, the NullPointerException below is caught
                    // and the result is coded ERR_BUILD.
                    if(WupClient2.urlProvider != null){
                        url = WupClient2.urlProvider.getBaseUrl();
                    }

                    if(TextUtils.isEmpty(url)){
                        throw new NullPointerException("请求地址不能为空");
                    }

                    String requestUrl = url;
                    if(!url.startsWith("http://") && !url.startsWith("https://")){
                        requestUrl = "http://" + url;
                    }
                    requestBuilder.addHeader("Content-Type", "application/multipart-formdata");
                    requestBuilder.addHeader("Accept-Encoding", "gzip");
                    requestBuilder.addHeader("Content-Length", String.valueOf(requestBody.contentLength()));

                    if(WupClient2.requestBuilderHook != null){
                        WupClient2.requestBuilderHook.decorate(requestBuilder);
                    }
                    // URL and POST body are set after the hook, so they replace whatever URL or
                    // body the hook set.
                    requestBuilder.url(requestUrl).post(requestBody);
                    Request request = requestBuilder.build();
                    call = this.client.newCall(request);
                } catch (Throwable t) {
                    Logger.logError("Wup", "Http Exception is : " + t.getMessage());
                    t.printStackTrace();
                    result.code = ResponseCode.ERR_BUILD;
                    if(!disposable.isDisposed()){
                        observer.onNext(result);
                    }
                    if(!disposable.isDisposed()){
                        terminal = true;
                        observer.onComplete();
                    }
                    return;
                }

                Exception error = null;
                Response response = null;
                InputStream stream = null;
                try {
                    // The disposable cancels the call here if it was disposed before the call
                    // existed. Executing a cancelled call throws, which ends as ERR_UNKNOW.
                    disposable.setCall(call);

                    // execute blocks the subscribing thread until the response headers arrive or
                    // the call fails.
                    response = call.execute();
                    if (response.isSuccessful()) {
                        // Because Accept-Encoding was set explicitly, OkHttp leaves the body
                        // compressed, so gzip is undone here when the server reports it.
                        String acceptEncoding = response.header("Content-Encoding");
                        if (acceptEncoding != null && acceptEncoding.equalsIgnoreCase("gzip")) {
                            stream = new GZIPInputStream(response.body().byteStream());
                        } else {
                            stream = response.body().byteStream();
                        }

                        SparseArray packets = this.parsePackets(stream);
                        if (packets == null) {
                            error = new PacketDecodeException();
                            result.code = ResponseCode.ERR_PARSE;
                        } else {
                            for(WupRequest request : requests){
                                // A request whose id is absent from the response gets a null
                                // packet, and the same null is passed to store.
                                UniPacket packet = (UniPacket) packets.get(request.getRequestId());
                                request.handlePacket(DataFrom.Net, packet);
                                if(cacheWriter != null){
                                    // getCode is read after handlePacket has run on this packet,
                                    // and that code decides in CacheWupTask whether the packet is
                                    // cached.
                                    cacheWriter.store(request.config, request.getCode(DataFrom.Net), packet);
                                }
                            }
                            // SUCCESS means the batch arrived and split into packets, even if some
                            // requests received null.
                            result.code = ResponseCode.SUCCESS;
                        }
                    } else {
                        HttpResponseCodeException e2 = new HttpResponseCodeException();
                        if (response != null) {
                            int code = response.code();
                            Logger.logWarn("http resp code is : " + code);
                            e2.respCode = code;
                        }

                        error = e2;
                        result.code = ResponseCode.ERR_REQUEST;
                    }
                } catch (Exception e3) {
                    error = e3;
                    Logger.logError("Wup", "Http Exception is : " + e3.getMessage());
                    // Any failure while executing or reading, including a call cancelled by
                    // dispose, ends as ERR_UNKNOW with the exception kept as cause.
                    result.code = ResponseCode.ERR_UNKNOW;
                    e3.printStackTrace();
                } finally {
                    // Stream and response are closed on every path, so the connection is released
                    // whether parsing succeeded or not.
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (response != null) {
                        response.close();
                    }
                }

                // Failures while executing or parsing are reported to the URL provider with the
                // URL used and the cause; build and connectivity failures returned earlier and are
                // not.
                if(result.code != ResponseCode.SUCCESS){
                    if(WupClient2.urlProvider != null){
                        WupClient2.urlProvider.onError(url, error);
                    }
                }
                if(!disposable.isDisposed()){
                    observer.onNext(result);
                }
                if(!disposable.isDisposed()){
                    terminal = true;
                    observer.onComplete();
                }
            }catch (Exception e){
                // Reached when prepare or an observer callback throws; fatal errors are rethrown
                // before any handling.
                Exceptions.throwIfFatal(e);
                if(terminal){
                    RxJavaPlugins.onError(e);
                }else if(!disposable.isDisposed()){
                    try{
                        observer.onError(e);
                    }catch (Throwable inner){
                        Exceptions.throwIfFatal(inner);
                        RxJavaPlugins.onError(new CompositeException(e, inner));
                    }
                }
            }
        }


        /**
         * Links one subscription to its OkHttp call. The shared lock makes setCall and dispose
         * agree: a call set after disposal is cancelled at once, and a call set before it is
         * cancelled by dispose.
         */
        private static final class NetDisposable implements Disposable{


            private NetObservable observable;
            private volatile boolean disposed;
            private Call call;
            public NetDisposable(NetObservable observable) {
                this.observable = observable;
            }

            @Override
            public void dispose() {
                Call current;
                synchronized (this) {
                    this.disposed = true;
                    current = call;
                }
                // This also sets the cancelled flag of the observable, which all its subscriptions
                // share.
                observable.cancel();
                if (current != null) {
                    current.cancel();
                }
            }

            private synchronized void setCall(Call call) {
                this.call = call;
                if (disposed) {
                    call.cancel();
                }
            }

            @Override
            public boolean isDisposed() {
                return disposed;
            }
        }
    }

}
