/*
 * Static entry points that send a file with ftype, app and uid form fields to the upload server.
 * Two forms exist: one reports through a callback, the other returns an RxJava Observable that
 * parses the JSON reply into UploadResponseInfo. uploadPicAndNotify chains the Observable form
 * into reportPicUpload, which sends the returned picture value in a WUP request and posts an
 * EventBus event on success. Uploads started with a tag can be cancelled through ApiClient by that
 * tag.
 */
package com.telvivo.soulmaster.upload;

import android.text.TextUtils;

import app.display.WupAddressStore;
import http.ApiClient;
import app.download.RetrofitProgressObserver;
import com.telvivo.soulmaster.biz.palm.model.PalmEmptyModel;
import com.telvivo.soulmaster.main.horoscope.model.TwoTuple;
import com.telvivo.soulmaster.sign.ReportPalmRequest;
import com.google.gson.Gson;
import com.dralavo.net.action.DataFrom;
import com.dralavo.net.exception.RxWupException;
import com.dralavo.net.wup.ResponseCode;
import com.dralavo.net.wup.WupClient;
import com.dralavo.net.wup.WupResult;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import org.greenrobot.eventbus.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

public class UploadApi {

    /**
     * Uses plain HTTP to the host from the soulmaster.server system property when it is set, and
     * otherwise the fixed HTTPS address.
     */
    private static String getUploadUrl() {
        WupAddressStore.isMmEnv();
        String server = System.getProperty("soulmaster.server");
        String url = server == null ? "https://files.example/fileupload" : "http://" + server + "/fileupload";

        return url;
    }

    /**
     * Marks int parameters that carry the ftype value; it is kept only in source, so it does no
     * checking at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UploadCategory {
    }

    /**
     * Uploads with category 1, uid 0 and no progress callback; an empty path makes the method
     * return without doing anything.
     */
    public static void uploadPicAndNotify(final long palmId, String filePath) {

        Observable<UploadResponseInfo> uploadObservable = uploadFileObservable(1, 0, filePath, null);
        if (uploadObservable == null) {
            return;
        }
        uploadObservable
                .flatMap(new Function<UploadResponseInfo, ObservableSource<TwoTuple<Long, String>>>() {
                    @Override
                    public ObservableSource<TwoTuple<Long, String>> apply(UploadResponseInfo uploadResponseInfo) throws Exception {
                        String url = uploadResponseInfo.getPic();
                        // The pic field of the server reply is the value reported for this palm.
                        return reportPicUpload(palmId, url);
                    }
                }).subscribe(new Observer<TwoTuple<Long, String>>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(TwoTuple<Long, String> value) {
                // Posted once per successful report; failures anywhere in the chain end in the
                // empty onError, so no event is sent.
                PalmEmptyModel palmEmptyModel = new PalmEmptyModel();
                EventBus.getDefault().post(palmEmptyModel);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }


    /**
     * Asks ApiClient to cancel calls registered under this tag, such as those UploadResultCallback
     * adds in onSubscribe.
     */
    public static void cancelRequests(Object tag) {
        ApiClient.getInstance().cancelByTag(tag);
    }

    /**
     * @param category 文件类型(ftype)
     * @param uid      用户id
     * @param filePath 文件路径
     */
    public static void uploadFile(Object tag, @UploadCategory int category, long uid, String filePath, final RetrofitProgressObserver<UploadResponseInfo> callback) {
        Map<String, String> fields = new HashMap<>();
        fields.put("ftype", String.valueOf(category));
        fields.put("app", "zx");
        fields.put("uid", String.valueOf(uid));

        // The reply arrives as a String: an empty one becomes an exception, and any other is
        // parsed by Gson. callback may be null, in which case its events are dropped.
        ApiClient.getInstance().upload(tag, getUploadUrl(), fields, filePath, new RetrofitProgressObserver<String>() {
            @Override
            public void onResult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    UploadResponseInfo data = new Gson().fromJson(result, UploadResponseInfo.class);
                    if (null != callback) {
                        callback.onResult(data);
                    }
                } else {
                    if (null != callback) {
                        callback.onException(new Exception("resonse str is null"));
                    }
                }
            }

            @Override
            public void onException(Throwable throwable) {
                if (null != callback) {
                    callback.onException(throwable);
                }
            }

            @Override
            public void onProgress(long progress, long total) {
                super.onProgress(progress, total);
                if (null != callback) {
                    callback.onProgress(progress, total);
                }
            }
        });
    }



    /**
     * @param category 文件类型(ftype)
     * @param uid      用户id
     * @param filePath 文件路径
     */
    public static Observable<UploadResponseInfo> uploadFileObservable(@UploadCategory int category, long uid, String filePath, final RetrofitProgressObserver<UploadResponseInfo> callback) {
        // Returns null instead of an Observable for an empty path or when ApiClient gives none, so
        // callers must check before subscribing.
        if(TextUtils.isEmpty(filePath)) {
            return null;
        }
        Map<String, String> fields = new HashMap<>();
        fields.put("ftype", String.valueOf(category));
        fields.put("app", "zx");
        fields.put("uid", String.valueOf(uid));

        Observable<ResponseBody> upload = ApiClient.getInstance().uploadFile(getUploadUrl(), fields, filePath, callback);
        return upload==null ? null : upload.map(new Function<ResponseBody, UploadResponseInfo>() {
            @Override
            public UploadResponseInfo apply(ResponseBody responseBody) throws Exception {
                // string() reads the whole body at once; an empty body errors the stream instead
                // of emitting.
                String result = responseBody.string();
                if (!TextUtils.isEmpty(result)) {
                    UploadResponseInfo data = new Gson().fromJson(result, UploadResponseInfo.class);
                    return data;
                } else {
                    throw new Exception("resonse str is null");
                }
            }
        });
    }

    public static Observable<TwoTuple<Long, String>> reportPicUpload(long palmId, String palmTag) {
        ReportPalmRequest request = new ReportPalmRequest(palmId, palmTag);
        return WupClient.request(request).map(new Function<WupResult, TwoTuple<Long, String>>() {
            @Override
            public TwoTuple<Long, String> apply(WupResult wupResult) throws Exception {
                // Any non-success code becomes an RxWupException carrying that code, and it
                // reaches the subscriber's onError.
                if (wupResult.getCode() != ResponseCode.SUCCESS) {
                    throw new RxWupException(wupResult.getCode().code, "");
                }
                // Emits a tuple of whether the result came from somewhere other than the cache,
                // the palm id and the reported tag.
                return new TwoTuple<>(wupResult.getFrom() != DataFrom.Cache, palmId, palmTag);
            }
        });
    }
}
