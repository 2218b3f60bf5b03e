/*
 * Drives the baby-prediction screen: it uploads two parent photos, checks each for a face, asks
 * the server for a prediction, and publishes the outcomes through LiveData fields that the UI
 * observes. Each public loader sets a loading field, builds an RxJava chain, and runs it through
 * createCall(...).enqueue. In the callback, it maps success or error codes to LiveData values and
 * error reports. Three synchronized maps cache verified upload URLs per photo key, the accepted
 * prediction per girlDegree, and downloaded image paths per URL, so repeated calls can skip
 * network work. The instance registers with EventBus when it is built and unregisters in
 * onCleared.
 */
package com.telvivo.soulmaster.biz.prediction;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.billing.event.PurchaseList;
import com.telvivo.soulmaster.common.event.StringSingleLiveEvent;
import com.telvivo.soulmaster.main.horoscope.model.OneTuple;
import com.telvivo.soulmaster.main.horoscope.model.TwoTuple;
import com.telvivo.soulmaster.sign.BabyPredictionRequest;
import com.telvivo.soulmaster.sign.DetectingFaceRequest;
import com.telvivo.soulmaster.sign.ReportEventRequest;
import com.telvivo.soulmaster.report.ExceptionFormatter;
import com.telvivo.soulmaster.upload.UploadApi;
import com.telvivo.soulmaster.upload.UploadResponseInfo;
import com.telvivo.soulmaster.util.MediaUtils;
import com.dralavo.appbase.wup.ZX.BabyPrediction;
import com.dralavo.appbase.wup.ZX.BabyPredictionRsp;
import com.dralavo.appbase.wup.ZX.DetectingFaceRsp;
import com.dralavo.commonutil.util.FileUtil2;
import com.dralavo.commonutil.util.HashUtil;
import com.dralavo.commonutil.util.tracking.EventDispatcher;
import com.dralavo.net.action.DataFrom;
import com.dralavo.net.exception.RxWupException;
import com.dralavo.net.wup.ResponseCode;
import com.dralavo.net.wup.WupClient;
import com.dralavo.net.wup.WupResult;

import http.ApiClient;
import app.mvvm.BaseViewModel;

import io.reactivex.Observable;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BabyPredictionViewModel extends BaseViewModel {

    /**
     * User-facing text set on every failure branch of loadBabyPrediction: the network message, or
     * the generic failure string with the RxWupException code appended in parentheses when one
     * exists.
     */
    public StringSingleLiveEvent messageEvent = new StringSingleLiveEvent();

    /**
     * Set to 0 when a screenshot download or copy starts and to 1 when its callback runs, whatever
     * the outcome.
     */
    private final MutableLiveData<Integer> loadingState = new MutableLiveData<>();
    /**
     * 0 while a prediction request is running; 1 after it fails or after a live network response
     * arrives. A cached response leaves it at 0.
     */
    private final MutableLiveData<Integer> topDataStatus = new MutableLiveData<>();
    private final MutableLiveData<BabyPrediction> predictionResult = new MutableLiveData<>();
    /**
     * 1 only for code -60004 (no usable face in an uploaded photo) and 0 for every other failure,
     * so the UI can tell a photo problem from the rest.
     */
    private final MutableLiveData<Integer> failureFlag = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    /**
     * Receives (index, true) from copyScreenshotToResult after a successful copy, or null after
     * any failure.
     */
    private final MutableLiveData<Pair<Integer, Boolean>> faceDetectResult = new MutableLiveData<>();
    /**
     * Receives (index, local path) from loadScreenshot when a file was found or downloaded, or
     * null when no path was obtained.
     */
    private final MutableLiveData<Pair<Integer, String>> savedPicResult = new MutableLiveData<>();

    //key为picKey，value为上传并人脸识别通过后返回的url地址
    public Map<String, String> uploadedUrls = Collections.synchronizedMap(new HashMap<>());

    //key为sex，值是predictionResult
    public Map<Integer, BabyPrediction> predictionCache = Collections.synchronizedMap(new HashMap<Integer, BabyPrediction>());
    //key为url，值是本地存储的文件
    public Map<String, String> screenshotCache = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Set true by init, which runs in the constructor and again whenever a non-empty PurchaseList
     * arrives; nothing here sets it back to false.
     */
    private boolean ready = false;

    public BabyPredictionViewModel(Application application) {
        super(application);
        // Registration lets onEventMainThread receive PurchaseList events; the unregister in
        // onCleared stops EventBus from keeping a reference to this instance once the ViewModel is
        // discarded.
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    protected void onCleared() {
        EventBus.getDefault().unregister(this);
        super.onCleared();
    }

    public MutableLiveData<Integer> getFailureFlag() {
        return failureFlag;
    }

    public MutableLiveData<BabyPrediction> getPredictionResult() {
        return predictionResult;
    }

    public BabyPrediction getCurrentPrediction() {
        return predictionResult.getValue();
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public MutableLiveData<Integer> getTopDataStatus() {
        return topDataStatus;
    }

    public MutableLiveData<Integer> getLoadingState() {
        return loadingState;
    }

    public MutableLiveData<Pair<Integer, Boolean>> getFaceDetectResult() {
        return faceDetectResult;
    }

    public MutableLiveData<Pair<Integer, String>> getSavedPicResult() {
        return savedPicResult;
    }

    public StringSingleLiveEvent getMessageEvent() {
        return messageEvent;
    }

    public boolean getReady() {
        return ready;
    }


    private void init() {
        ready = true;
    }

    /**
     * Re-runs init only for a non-null list with at least one item; null or empty lists are
     * ignored.
     */
    @Subscribe
    public void onEventMainThread(PurchaseList purchaseList) {
        if (purchaseList != null && purchaseList.items != null && purchaseList.items.size() > 0){
            init();
        }
    }

    /**
     * 上传两张图片，并发起预测请求
     */
    private Observable<OneTuple<BabyPredictionRsp>> uploadAndPredict(String boyPicKey, String girlPicKey, int boyDegree, int girlDegree) {

        // The emitted list is ignored and the URLs are re-read from uploadedUrls, which uploadPic
        // fills only after a face check passes. If either one is missing, the chain fails with
        // -60005 before any prediction request is sent.
        return uploadBothPics(boyPicKey, girlPicKey).map(new io.reactivex.functions.Function<List<String>, TwoTuple<String, String>>() {
            @Override
            public TwoTuple<String, String> apply(List<String> paths) throws Exception {
                String boyUrl = uploadedUrls.get(boyPicKey);
                String girlUrl = uploadedUrls.get(girlPicKey);
                if (TextUtils.isEmpty(boyUrl) || TextUtils.isEmpty(girlUrl)) {
                    throw new RxWupException(-60005, "upload parent pic error");
                }
                return new TwoTuple<>(boyUrl, girlUrl);
            }
        }).flatMap(new io.reactivex.functions.Function<TwoTuple<String, String>, Observable<OneTuple<BabyPredictionRsp>>>() {
            @Override
            public Observable<OneTuple<BabyPredictionRsp>> apply(TwoTuple<String, String> urls) throws Exception {
                return requestBabyPrediction(urls.first, urls.second, boyDegree, girlDegree);
            }
        });
    }

    private Observable<List<String>> uploadBothPics(String boyPicKey, String girlPicKey) {
        // mergeDelayError lets both uploads finish before an error from either one is delivered. A
        // photo that passed its face check therefore keeps its cached URL even when the other
        // photo fails, so a retry re-uploads only the failed one.
        return Observable.mergeDelayError(uploadPic(boyPicKey), uploadPic(girlPicKey)).toList().toObservable();
    }

    private Observable<String> uploadPic(final String picKey) {
        // concat subscribes to the upload only after the cache lookup completes, and first() stops
        // at the first non-empty value. A cached URL for this key therefore skips both the upload
        // and the face check. On a cache miss, the lookup emits "", which the filter drops, and
        // the upload runs.
        return Observable.concat(
                Observable.just(picKey).map(new io.reactivex.functions.Function<String, String>() {
                    @Override
                    public String apply(String path) throws Exception {
                        //查看是否已经上传过,且已经人脸识别通过,此时上传和检测的结果已被缓存并返回
                        String cachedUrl = uploadedUrls.get(path);
                        if (!TextUtils.isEmpty(cachedUrl)) {
                            return cachedUrl;
                        }
                        return "";
                    }
                }),
                UploadApi.uploadFileObservable(1, 0L, picKey, null)
                .map(new io.reactivex.functions.Function<UploadResponseInfo, String>() {
                    @Override
                    public String apply(UploadResponseInfo info) throws Exception {
                        return info.getPic();
                    }
                }).flatMap(new io.reactivex.functions.Function<String, Observable<String>>() {
                    @Override
                    public Observable<String> apply(final String url) throws Exception {
                        //进行人脸识别,如果人脸识别通过就一直传,否则抛出异常
                        return detectFace(url);
                    }
                }))
                .filter(s -> !TextUtils.isEmpty(s)).first("").toObservable().doOnNext(uploadedUrl -> {
                    //缓存上传和人脸识别成功的url，仅在人脸识别成功的情况下才能缓存
                    if (!TextUtils.isEmpty(uploadedUrl)) {
                        uploadedUrls.put(picKey, uploadedUrl);
                    }
                });
    }

    private Observable<String> detectFace(final String url) {
        return WupClient.request(new DetectingFaceRequest(url))
                .map(new FaceCheckFunction(url));
    }

    /**
     * Accepts the result only when the call succeeded and detecting.quality equals 1. A failed
     * call rethrows its response code. A missing response, missing detecting data or any other
     * quality throws -60004, which loadBabyPrediction turns into failureFlag 1. Returns url
     * unchanged.
     */
    static String checkFaceDetected(String url, WupResult wupResult) throws Exception {
        if (wupResult.getCode() != ResponseCode.SUCCESS) {
            throw new RxWupException(wupResult.getCode().code, "");
        }
        DetectingFaceRsp rsp = (DetectingFaceRsp) wupResult.getDataFor(DetectingFaceRequest.class);
        if (rsp == null || rsp.detecting == null || rsp.detecting.quality != 1) {
            throw new RxWupException(-60004, "the uploaded image did not detect the face");
        }
        return url;
    }


    /**
     * Copies a local file into SMResultImage under external storage and keeps its file name.
     * Errors: an empty path gives -60001, a path that is not a regular file gives -60003, and a
     * directory that can't be created gives -60002. Both the copy and its directory are then
     * passed to MediaUtils.scanMediaFile so the gallery sees the new picture. Emits the
     * destination path.
     */
    private Observable<String> copyToResultDir(final String picPath) {
        return Observable.just(picPath).map(new io.reactivex.functions.Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                if (TextUtils.isEmpty(s)) {
                    throw new RxWupException(-60001, "pic path is error!");
                } else {
                    File tempFile = new File(s);
                    if (!tempFile.isFile()) {
                        throw new RxWupException(-60003, "pic path is no exit!");
                    }
                    String resultPath = android.os.Environment.getExternalStorageDirectory() + "/SMResultImage/" + tempFile.getName();
                    File srcFile = new File(picPath);
                    File destFile = new File(resultPath);
                    if (!destFile.getParentFile().exists()) {
                        if (!destFile.getParentFile().mkdirs()) {
                            throw new RxWupException(-60002, "save pic error!");
                        }
                    }
                    FileUtil2.copyFile(srcFile, destFile);
                    //通知图库有新的图片已经生成
                    MediaUtils.scanMediaFile(destFile);
                    MediaUtils.scanMediaFile(destFile.getParentFile());
                    return resultPath;
                }
            }
        });
    }

    /**
     * 发起异步请求获取预测结果
     */
    public void loadBabyPrediction(String boyPicKey, String girlPicKey, int boyDegree, int girlDegree) {
        //看看缓存中有没有
        BabyPrediction cachePredictionResult = predictionCache.get(girlDegree);
        // The cache is keyed by girlDegree, and a result is stored only when its sex equals
        // girlDegree. A hit publishes the stored result at once, without touching loading or
        // topDataStatus.
        if (cachePredictionResult != null) {
            predictionResult.setValue(cachePredictionResult);
            return;
        }

        // Set before the request so observers see the in-progress state.
        topDataStatus.setValue(0);
        loading.setValue(true);
        createCall(uploadAndPredict(boyPicKey, girlPicKey, boyDegree, girlDegree)).enqueue(res -> {
                // Null data means the chain failed; every error branch clears loading and sets
                // topDataStatus to 1.
                if (res.data == null) {
                    loading.setValue(false);
                    topDataStatus.setValue(1);
                    if (res.error != null && res.error instanceof RxWupException) {
                        RxWupException rxWupException = (RxWupException) res.error;

                        if (rxWupException.getCode() == ResponseCode.ERR_NET_NULL.code) {
                            messageEvent.setValue(getApplication().getString(R.string.network_is_null));
                            failureFlag.setValue(0);
                        } else if (rxWupException.getCode() == -60004) {
                            messageEvent.setValue(getApplication().getString(R.string.prediction_result_failed) + "(" + rxWupException.getCode() + ")");
                            //人脸识别失败
                            failureFlag.setValue(1);
                        } else {
                            messageEvent.setValue(getApplication().getString(R.string.prediction_result_failed) + "(" + rxWupException.getCode() + ")");
                            failureFlag.setValue(0);
                        }
                        //保存异常数据
                        HashMap<String, String> param = new HashMap<>();
                        // Each failure path logs a baby_prediction_error event and sends a
                        // ReportEventRequest with the code and message.
                        param.put("reason", "code=" + rxWupException.getCode() + "," + rxWupException.getMsg());
                        EventDispatcher.getInstance().logEvent("baby_prediction_exception_report", "baby_prediction_error", param);
                        ReportEventRequest.log("Baby预测失败", "baby预测失败,code=" + rxWupException.getCode() + "," + rxWupException.getMsg() + ",error:" + ExceptionFormatter.describeOrigin(res.error));
                    } else {
                        //保存异常数据
                        HashMap<String, String> param = new HashMap<>();
                        // Errors that aren't RxWupException are reported under code -60009 with
                        // the exception's class name.
                        param.put("reason", "code=" + "-60009" + ",loadBabyResult error:" + res.error.getClass().getSimpleName());
                        EventDispatcher.getInstance().logEvent("baby_prediction_exception_report", "baby_prediction_error", param);
                        ReportEventRequest.log("Baby预测失败", "baby预测失败,code=" + "-60009" + ",error:" + ExceptionFormatter.describeOrigin(res.error));
                        //其它异常
                        messageEvent.setValue(getApplication().getString(R.string.prediction_result_failed));
                        failureFlag.setValue(0);
                    }
                } else {
                    BabyPredictionRsp rsp = res.data.first;
                    // fromNet is false for a response served from cache (see
                    // requestBabyPrediction), which leaves topDataStatus at 0.
                    if (res.data.fromNet) {
                        topDataStatus.setValue(1);
                    }
                    // Code -60007 means the response held no predictions.
                    if (rsp == null || rsp.predictions == null || rsp.predictions.size() == 0) {
                        messageEvent.setValue(getApplication().getString(R.string.prediction_result_failed));
                        failureFlag.setValue(0);
                        loading.setValue(false);
                        //保存异常数据
                        HashMap<String, String> param = new HashMap<>();
                        param.put("reason", "code=" + "-60007" + ",loadBabyResult topData invalid");
                        EventDispatcher.getInstance().logEvent("baby_prediction_exception_report", "baby_prediction_error", param);
                        ReportEventRequest.log("Baby预测失败", "baby预测失败,code=" + "-60007" + ",loadBabyResult topData invalid");
                    } else {
                        // Only the first prediction is used. It is rejected with -60008 when it is
                        // missing, has no image URL, or has a sex different from girlDegree. For
                        // example, girlDegree 1 with a returned sex of 0 fails, and nothing is
                        // cached.
                        BabyPrediction topData = rsp.predictions.get(0);
                        if (topData == null || TextUtils.isEmpty(topData.imageUrl) || girlDegree != topData.sex) {
                            messageEvent.setValue(getApplication().getString(R.string.prediction_result_failed));
                            failureFlag.setValue(0);
                            //保存异常数据
                            HashMap<String, String> param = new HashMap<>();
                            param.put("reason", "code=" + "-60008" + ",loadBabyResult sex mismatch for topData");
                            EventDispatcher.getInstance().logEvent("baby_prediction_exception_report", "baby_prediction_error", param);
                            ReportEventRequest.log("Baby预测失败", "baby预测失败,code=" + "-60008" + ",loadBabyResult sex mismatch for topData");
                        } else {
                            //保存topdata到缓存
                            predictionCache.put(girlDegree, topData);
                            EventDispatcher.getInstance().logEvent("baby_prediction_result", "success");
                            predictionResult.setValue(topData);
                        }
                        // loading is cleared whether the top prediction was accepted or rejected.
                        loading.setValue(false);
                    }
                }
        });
    }

    /**
     * 下载网络图片到本地文件系统
     */
    private Observable<Pair<String/*url*/, String/*path*/>> downloadScreenshot(final String url) {
        // The file name comes from HashUtil.hash(url), under SMScreenShot in external storage.
        final String savePath = android.os.Environment.getExternalStorageDirectory() + "/SMScreenShot/" + HashUtil.hash(url) + ".jpg";
        return Observable.concat(
                Observable.just(url).map(new io.reactivex.functions.Function<String, String>() {
            @Override
            public String apply(String url) throws Exception {
                //查看是否已经下载到文件
                String cachedUrl = screenshotCache.get(url);
                // A cached path is reused only while it still points to a regular file. If it
                // exists but is not a regular file, it is deleted, and "" lets the download run.
                if (!TextUtils.isEmpty(cachedUrl) && new File(cachedUrl).isFile()){
                    return cachedUrl;
                }
                //删除失效的缓存文件
                if (!TextUtils.isEmpty(cachedUrl) && new File(cachedUrl).exists()){
                    new File(cachedUrl).delete();
                }
                return "";
            }
        }), ApiClient.getInstance().downloadObservable(url, savePath, null)
                .map(new io.reactivex.functions.Function<Pair<String, String>, String>() {
                    @Override
                    public String apply(Pair<String, String> pair) throws Exception {
                        return pair.second;
                    }
                }))
                .filter(s -> !TextUtils.isEmpty(s)).first("").toObservable().doOnNext(savedPath -> {
                    //缓存下载地址
                    if (!TextUtils.isEmpty(savedPath)){
                        screenshotCache.put(url, savedPath);
                    }
                })
                .map(new io.reactivex.functions.Function<String, Pair<String, String>>() {
                    @Override
                    public Pair<String, String> apply(String savePath) throws Exception {
                        return new Pair<>(url, savePath);
                    }
                });
    }

    /**
     * 发起wup，请求预测接口
     */
    private Observable<OneTuple<BabyPredictionRsp>> requestBabyPrediction(String boyUrl, String girlUrl, int boyDegree, int girlDegree) {
        // A non-SUCCESS result throws its code. The boolean in OneTuple is false for a cached
        // result, which also skips the per-request code check. A live result with a negative
        // per-request code throws -60006; otherwise it is returned with true.
        return WupClient.request(new BabyPredictionRequest(boyUrl, girlUrl, boyDegree, girlDegree))
                .map(new io.reactivex.functions.Function<WupResult, OneTuple<BabyPredictionRsp>>() {
                    @Override
                    public OneTuple<BabyPredictionRsp> apply(WupResult wupResult) throws Exception {
                        if (wupResult.getCode() != ResponseCode.SUCCESS) {
                            throw new RxWupException(wupResult.getCode().code, "getBabyPrediction wup error");
                        }
                        int detecting = wupResult.getCodeFor(BabyPredictionRequest.class);
                        BabyPredictionRsp rsp = (BabyPredictionRsp) wupResult.getDataFor(BabyPredictionRequest.class);
                        if (wupResult.getFrom() == DataFrom.Cache) {
                            return new OneTuple<>(false, rsp);
                        }
                        if (detecting < 0) {
                            throw new RxWupException(-60006, "getBabyPrediction topData error");
                        }
                        return new OneTuple<>(true, rsp);
                    }
                });
    }

    /**
     * Downloads imgUrl, or reuses its cached local copy. index is passed through unchanged so the
     * caller can match the result to its item.
     */
    public void loadScreenshot(final int index, String imgUrl){
        //下载网络图片
        loadingState.setValue(0);
        createCall(downloadScreenshot(imgUrl)).enqueue(liveResponse -> {
                loadingState.setValue(1);
                if (liveResponse.data == null || TextUtils.isEmpty(liveResponse.data.second)) {
                    savedPicResult.setValue(null);
                } else {
                    savedPicResult.setValue(new Pair<>(index, liveResponse.data.second));
                }
        });
    }

    public void copyScreenshotToResult(final int index, final String imgUrl){
        //拷贝图片到结果目录
        loadingState.setValue(0);
        // A download that yields "" reaches copyToResultDir, which throws -60001, so the callback
        // sees null data.
        createCall(downloadScreenshot(imgUrl).flatMap(new io.reactivex.functions.Function<Pair<String, String>, Observable<String>>() {
            @Override
            public Observable<String> apply(Pair<String, String> pair) throws Exception {
                return copyToResultDir(pair.second);
            }
        })).enqueue(liveResponse -> {
                loadingState.setValue(1);
                if (liveResponse.data == null || TextUtils.isEmpty(liveResponse.data)) {
                    faceDetectResult.setValue(null);
                } else {
                    faceDetectResult.setValue(new Pair<>(index, true));
                }
        });
    }
}
