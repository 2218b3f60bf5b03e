/*
 * Drives the face aging flow for one picked image and reports each step through LiveData. A caller
 * sets the original image path and calls startAging with type 50, 60 or 70. If no image URL is
 * known yet, the image is uploaded first and startAging runs again from the upload callback. The
 * face is then detected once, unless a face type is already known, and an aging request follows.
 * Each finished attempt posts a FaceAgingResult that observers match by its type, and the result
 * URL is read back with selectResultPath. Billing purchase state is forwarded into loadingState,
 * and the cleared flag plus tagged cancellation stop work after onCleared.
 */
package com.telvivo.soulmaster.biz.face;

import android.app.Application;
import android.os.Environment;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.billing.BillingManager;
import com.telvivo.soulmaster.billing.event.PurchaseList;
import com.telvivo.soulmaster.common.event.SingleLiveEvent;
import com.telvivo.soulmaster.report.ExceptionFormatter;
import com.telvivo.soulmaster.sign.AgingRequest;
import com.telvivo.soulmaster.sign.DetectingFaceRequest;
import com.telvivo.soulmaster.sign.ReportEventRequest;
import com.telvivo.soulmaster.sign.callback.DataResponseHandler;
import com.telvivo.soulmaster.upload.UploadApi;
import com.telvivo.soulmaster.upload.UploadResponseInfo;
import com.telvivo.soulmaster.util.MediaUtils;
import com.dralavo.appbase.wup.ZX.AgingRsp;
import com.dralavo.appbase.wup.ZX.DetectingFaceRsp;
import com.dralavo.commonutil.util.FileUtil2;
import com.dralavo.commonutil.util.HashUtil;
import com.dralavo.commonutil.util.tracking.EventDispatcher;
import com.dralavo.net.action.CachePolicy;
import com.dralavo.net.wup.ResponseCode;
import com.dralavo.net.wup.WupClient2;
import com.dralavo.net.wup.WupRequest;

import http.ApiClient;
import app.download.RetrofitProgressObserver;
import app.mvvm.BaseViewModel;
import app.thread.ThreadUtil;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.security.InvalidParameterException;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * View model that uploads a face image and requests its aged versions.
 */
public class FaceAgingViewModel extends BaseViewModel implements Observer<Boolean> {

    /**
     * Fed only by the billing observer through onChanged; the constructor seeds it with false so
     * the first observer gets a value at once.
     */
    private final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
    /**
     * Receives one FaceAgingResult per finished upload, detection or aging attempt for any type,
     * so observers must check its type field to know which attempt it belongs to.
     */
    private final MutableLiveData<FaceAgingResult> resultLiveData = new MutableLiveData<>();
    /**
     * Posted with the sex value from a successful detection whose quality is 1.
     */
    private final MutableLiveData<Integer> detectedFaceLiveData = new MutableLiveData<>();
    /**
     * Carries the failure text from downloadImage and saveImage.
     */
    private final SingleLiveEvent<String> errorMessage = new SingleLiveEvent<>();
    /**
     * Carries the confirmation from downloadImage and saveImage, with the target file formatted
     * into the text.
     */
    private final SingleLiveEvent<String> savedMessage = new SingleLiveEvent<>();
    /**
     * Used only when detection returns a quality other than 1; that case posts no FaceAgingResult.
     */
    private final SingleLiveEvent<String> faceDetectMessage = new SingleLiveEvent<>();

    /**
     * Each type has its own upload tag so onCleared can cancel all three uploads; every download
     * shares downloadTag.
     */
    private final Object uploadTag50 = new Object();
    private final Object uploadTag60 = new Object();
    private final Object uploadTag70 = new Object();
    private final Object downloadTag = new Object();

    /**
     * Upload guards per type: set before the upload starts and cleared in both upload callbacks,
     * so a second upload for the same type is dropped while one is running.
     */
    private boolean uploadInProgress50 = false;
    private boolean uploadInProgress60 = false;
    private boolean uploadInProgress70 = false;

    /**
     * Aging guards per type, covering detection and the aging request that follows it. After a
     * detection with quality 1 the flag stays set until requestAging's own callbacks clear it.
     */
    private boolean agingInProgress50 = false;
    private boolean agingInProgress60 = false;
    private boolean agingInProgress70 = false;

    /**
     * Must be set before startAging runs while no image URL is known, or uploadImage throws.
     */
    private String originalImagePath;
    /**
     * Shared by all three types: once any upload succeeds, every later startAging call skips
     * uploading and uses this URL.
     */
    private String uploadedPicUrl;
    /**
     * requestAging fills the primary field of a type when the face type is 1 and the secondary
     * field otherwise; selectResultPath reads them by the same rule.
     */
    private String primaryResult50;
    private String primaryResult60;
    private String primaryResult70;
    private String secondaryResult50;
    private String secondaryResult60;
    private String secondaryResult70;
    /**
     * Null until detection succeeds or setFaceType is called; once set, startAging skips detection
     * and goes straight to the aging request.
     */
    private Integer detectedFaceType;


    /**
     * Set in onCleared; the response handlers return it from isDetached, and uploadImage and the
     * saveImage worker check it before doing work.
     */
    private boolean cleared = false;
    /**
     * Only ever assigned true, by init, so isReady returns true for any constructed instance.
     */
    private boolean ready = false;

    /**
     * Seeds the loading state and registers with EventBus so purchase events reach
     * onSubscriptionUpdateEvent.
     */
    public FaceAgingViewModel(Application application) {
        super(application);

        // setValue applies the value synchronously, so it is in place before any observer
        // attaches.
        loadingState.setValue(false);
        //获取资源目录的缓存文件
        String faceAging = application.getCacheDir() + "/faceaging";

        init();

        // The isRegistered check keeps registration to one, since EventBus rejects a second
        // register of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void init() {
        ready = true;
    }

    @Override
    protected void onCleared() {
        // Tears down in an order where the detached flag comes first, then the cancellations, then
        // the listener removals.
        super.onCleared();

        // Set before cancelling, so any callback that still arrives is treated as detached.
        cleared = true;
        //Cancel the pending requests
        UploadApi.cancelRequests(uploadTag50);
        UploadApi.cancelRequests(uploadTag60);
        UploadApi.cancelRequests(uploadTag70);
        ApiClient.getInstance().cancelByTag(downloadTag);

        // Balances the constructor's EventBus registration and the billing observer added by
        // subscribeEvents.
        EventBus.getDefault().unregister(this);
        BillingManager.getInstance().removeObserver(this);
    }

    /**
     * 注册订阅事件监听
     */
    private void subscribeEvents() {
        // Adds this view model as the purchase observer for 256; its updates arrive in onChanged.
        BillingManager.getInstance().observePurchased(256, this);
    }

    /**
     * 订阅状态发生变化时重新注册监听
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSubscriptionUpdateEvent(PurchaseList eventData) {
        // Runs on the posting thread; re-subscribes to billing after each purchase list change.
        subscribeEvents();

        init();
    }

    @Override
    public void onChanged(@Nullable Boolean aBoolean) {
        // Null updates are ignored; postValue lets billing deliver from any thread.
        if (aBoolean != null) {
            loadingState.postValue(aBoolean);
        }
    }

    /**
     * Gets the image face detection status of ViewModel.
     *
     * @return The image face detection status
     */
    public LiveData<String> getFaceDetectMessage() {
        return faceDetectMessage;
    }

    /**
     * Gets the loading status of ViewModel.
     *
     * @return The loading status
     */
    public MutableLiveData<Boolean> getLoadingState() {
        // Side effect: the first request for the loading state also starts the billing observation
        // that feeds it.
        subscribeEvents();
        return loadingState;
    }

    /**
     * Gets the detecting face status of ViewModel.
     *
     * @return The detected face type
     */
    public LiveData<Integer> getDetectedFace() {
        return detectedFaceLiveData;
    }

    /**
     * Gets the error message status of ViewModel.
     *
     * @return The error message
     */
    public LiveData<String> getErrorMessage() {
        return errorMessage;
    }

    /**
     * 检测图片中的人脸
     */
    private void detectFace(final int type) {
        // Sends the uploaded image URL for face detection over the network only. Each failure path
        // clears the aging flag of the type, posts a failed result and logs it under face_detect;
        // a good detection keeps the flag set and hands on to requestAging.
        WupClient2
                .createRequest(new DetectingFaceRequest(uploadedPicUrl))
                .executeWithPolicy(CachePolicy.ONLY_NET, new DataResponseHandler<DetectingFaceRequest, DetectingFaceRsp>() {

                    @Override
                    public boolean isDetached() {
                        // Returns the cleared flag, so the handler sees the view model as gone
                        // after onCleared.
                        return cleared;
                    }

                    @Override
                    public void onDataLoadedWithCode(@Nullable DetectingFaceRsp rsp, int code) {
                        // Server-side failure: the server's msg is shown when present, otherwise
                        // the generic text formatted with the code.
                        clearAgingFlag(type);

                        if (rsp == null || rsp.msg == null) {
                            resultLiveData.postValue(new FaceAgingResult(false, getApplication().getString(R.string.common_get_result_failed_with_reason, code), type));
                        } else {
                            resultLiveData.postValue(new FaceAgingResult(false, rsp.msg, type));
                        }
                        EventDispatcher.getInstance().logEvent("face_aging_result", "fail");
                        HashMap<String, String> map = new HashMap<>();
                        map.put("reason", "code=" + code + ", server error");
                        EventDispatcher.getInstance().logEvent("face_aging_exception_report", "face_detect", map);
                        ReportEventRequest.log("", "face_detect,code=" + code + ", server error");
                    }

                    @Override
                    public void onDataLoaded(@Nullable DetectingFaceRsp rsp, boolean fromCache) {
                        // A response without detecting data counts as a failure and is reported
                        // with reason -990.
                        if (rsp == null || rsp.detecting == null) {
                            //出现异常
                            clearAgingFlag(type);

                            resultLiveData.postValue(new FaceAgingResult(false, getApplication().getString(R.string.common_get_result_failed_with_reason, -990), type));
                            EventDispatcher.getInstance().logEvent("face_aging_result", "fail");
                            HashMap<String, String> map = new HashMap<>();
                            map.put("reason", "code=990, rsp=null");
                            EventDispatcher.getInstance().logEvent("face_aging_exception_report", "face_detect", map);
                            ReportEventRequest.log("", "face_detect,code=990, rsp=null");
                        } else {
                            // Only quality 1 is accepted; the sex value becomes the face type used
                            // for this and every later aging request.
                            if (rsp.detecting.quality == 1) {
                                detectedFaceType = rsp.detecting.sex;
                                detectedFaceLiveData.postValue(detectedFaceType);
                                requestAging(detectedFaceType, type);

                            } else {
                                //图片检测失败
                                clearAgingFlag(type);
                                // This failure goes to faceDetectMessage rather than
                                // resultLiveData, so result observers get nothing for this
                                // attempt.
                                faceDetectMessage.postValue("Face detection failed, please re-select image.");
                                EventDispatcher.getInstance().logEvent("face_aging_result", "fail");
                            }
                        }
                    }

                    @Override
                    public void onError(ResponseCode code) {
                        clearAgingFlag(type);

                        // A missing network gets its own message; any other client error shows its
                        // numeric code.
                        if (code == ResponseCode.ERR_NET_NULL) {
                            resultLiveData.postValue(new FaceAgingResult(false, getApplication().getString(R.string.network_is_null), type));
                        } else {
                            resultLiveData.postValue(new FaceAgingResult(false, getApplication().getString(R.string.common_get_result_failed_with_reason, code.code), type));
                        }
                        EventDispatcher.getInstance().logEvent("face_aging_result", "fail");
                        HashMap<String, String> map = new HashMap<>();
                        map.put("reason", "code=" + code.code + ", client error");
                        EventDispatcher.getInstance().logEvent("face_aging_exception_report", "face_detect", map);
                        ReportEventRequest.log("", "face_detect,code=" + code.code + ", client error");
                    }
                });
    }

    /**
     * Types other than 50, 60 and 70 are ignored, matching startAging, which never sets a flag for
     * them.
     */
    private void clearAgingFlag(int type) {
        switch (type) {
            case 50:
                agingInProgress50 = false;
                break;
            case 60:
                agingInProgress60 = false;
                break;
            case 70:
                agingInProgress70 = false;
                break;
        }
    }

    public LiveData<String> getSavedMessage() {
        return savedMessage;
    }

    /**
     * Only stores the path; uploadedPicUrl is left as it is, so the path is read only while no
     * upload has succeeded.
     */
    void setOriginalImagePath(String originalImagePath) {
        this.originalImagePath = originalImagePath;
    }

    @Nullable
    String selectResultPath(int type) {
        switch (type) {
            case 50:
                return detectedFaceType != null && detectedFaceType == 1 ? primaryResult50 : secondaryResult50;
            case 60:
                return detectedFaceType != null && detectedFaceType == 1 ? primaryResult60 : secondaryResult60;
            case 70:
                return detectedFaceType != null && detectedFaceType == 1 ? primaryResult70 : secondaryResult70;
            default:
                return null;
        }
    }

    /**
     * Overrides the face type; set before startAging, it makes startAging skip detection, and it
     * switches selectResultPath between primary and secondary fields.
     */
    public void setFaceType(int faceType) {
        if (detectedFaceType == null || detectedFaceType != faceType) {
            detectedFaceType = faceType;
        }
    }

    /**
     * Package-private; observers match results by their type field.
     */
    LiveData<FaceAgingResult> getResultLiveData() {
        return resultLiveData;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * 检测图片，(如果没上传图片先上传)
     */
    void startAging(int type) {
        // Without an uploaded URL, uploads first and re-enters with the same type from the upload
        // callback; the recursion ends because the URL is set before the callback runs. If the
        // upload fails, the callback never runs.
        if (uploadedPicUrl == null) {
            uploadImage(originalImagePath, type, () -> startAging(type));
            return;
        }

        // Drops a repeat call while the same type is still in progress, and marks the type busy
        // until a terminal callback clears it.
        switch (type) {
            case 50:
                if (agingInProgress50) {
                    return;
                }
                agingInProgress50 = true;
                break;
            case 60:
                if (agingInProgress60) {
                    return;
                }
                agingInProgress60 = true;
                break;
            case 70:
                if (agingInProgress70) {
                    return;
                }
                agingInProgress70 = true;
                break;
            // Unknown types do nothing, and uploadImage also returns for them without uploading.
            default:
                return;
        }

        // Detection runs only when no face type is known; otherwise the stored face type is
        // reused.
        if (detectedFaceType == null) {
            detectFace(type);
        } else {
            requestAging(detectedFaceType, type);
        }
    }

    /**
     * 下载图片
     */
    public void downloadImage(String url) {
        // The target name comes from the URL, so a second call for the same URL finds the file and
        // reports it as saved without downloading.
        final File file = getResultFile(url);
        if (file.exists()) {
            //File already exists, no need to download.
            savedMessage.postValue(getApplication().getString(R.string.file_saved_with_format, file));
        } else {
            // Tagged with downloadTag so onCleared can cancel it; the returned path and checksum
            // pair is not used.
            ApiClient.getInstance()
                    .download(downloadTag, url, file.getAbsolutePath(), new RetrofitProgressObserver<Pair<String, String>>() {
                        @Override
                        public void onResult(Pair<String, String> pathAndMd5) {
                            savedMessage.postValue(getApplication().getString(R.string.file_saved_with_format, file));
                        }

                        @Override
                        public void onException(Throwable e) {
                            errorMessage.postValue(getApplication().getString(R.string.failed_to_download_image_file));
                        }
                    });
        }
    }

    /**
     * 请求老化结果图片
     */
    private void requestAging(int faceType, final int type) {
        // Requests the aged image for the given face type and aging type from the uploaded URL.
        // Every callback clears the aging flag of the type; failures are logged under face_morph.
        WupClient2
                .createRequest(new AgingRequest(faceType, type, uploadedPicUrl))
                .executeWithPolicy(CachePolicy.ONLY_NET, new DataResponseHandler<AgingRequest, AgingRsp>() {

                    @Override
                    public boolean isDetached() {
                        return cleared;
                    }

                    @Override
                    public void onError(ResponseCode code) {
                        // Client-side failure, handled like detectFace's: network-missing text or
                        // the formatted code.
                        clearAgingFlag(type);

                        if (code == ResponseCode.ERR_NET_NULL) {
                            resultLiveData.postValue(new FaceAgingResult(false, getApplication().getString(R.string.network_is_null), type));

                        } else {
                            resultLiveData.postValue(new FaceAgingResult(false, getApplication().getString(R.string.common_get_result_failed_with_reason, code.code), type));
                        }
                        EventDispatcher.getInstance().logEvent("face_aging_result", "fail");
                        HashMap<String, String> map = new HashMap<>();
                        map.put("reason", "code=" + code.code + ", client error");
                        EventDispatcher.getInstance().logEvent("face_aging_exception_report", "face_morph", map);
                        ReportEventRequest.log("", "face_morph,code=" + code.code + ", client error");
                    }

                    @Override
                    public void onDataLoadedWithCode(@Nullable AgingRsp rsp, int code) {
                        // Server-side failure: the server's message when present, otherwise the
                        // formatted code.
                        clearAgingFlag(type);

                        if (rsp == null || rsp.message == null) {
                            resultLiveData.postValue(new FaceAgingResult(false, getApplication().getString(R.string.common_get_result_failed_with_reason, code), type));
                        } else {
                            resultLiveData.postValue(new FaceAgingResult(false, rsp.message, type));
                        }
                        EventDispatcher.getInstance().logEvent("face_aging_result", "fail");
                        HashMap<String, String> map = new HashMap<>();
                        map.put("reason", "code=" + code + ", server error");
                        EventDispatcher.getInstance().logEvent("face_aging_exception_report", "face_morph", map);
                        ReportEventRequest.log("", "face_morph,code=" + code + ", server error");
                    }

                    @Override
                    public void onDataLoaded(@Nullable AgingRsp rsp, boolean fromCache) {
                        // The flag is cleared before checking the response, so success and failure
                        // both free the type for a retry.
                        clearAgingFlag(type);

                        // A null or empty result list counts as a failure with reason -990.
                        if (rsp == null || rsp.results == null || rsp.results.size() <= 0) {
                            //出现异常
                            resultLiveData.postValue(new FaceAgingResult(false, getApplication().getString(R.string.common_get_result_failed_with_reason, -990), type));
                            EventDispatcher.getInstance().logEvent("face_aging_result", "fail");
                            HashMap<String, String> map = new HashMap<>();
                            map.put("reason", "code=990, rsp=null");
                            EventDispatcher.getInstance().logEvent("face_aging_exception_report", "face_morph", map);
                            ReportEventRequest.log("", "face_morph,code=990, rsp=null");
                        } else {

                            // Only the first result's imageUrl is kept, stored in the field chosen
                            // by type and face type, for example type 70 with faceType 1 fills
                            // primaryResult70.
                            switch (type) {
                                case 50:
                                    if (faceType == 1) {
                                        primaryResult50 = rsp.results.get(0).imageUrl;
                                    } else {
                                        secondaryResult50 = rsp.results.get(0).imageUrl;
                                    }
                                    break;
                                case 60:
                                    if (faceType == 1) {
                                        primaryResult60 = rsp.results.get(0).imageUrl;
                                    } else {
                                        secondaryResult60 = rsp.results.get(0).imageUrl;
                                    }
                                    break;
                                case 70:
                                    if (faceType == 1) {
                                        primaryResult70 = rsp.results.get(0).imageUrl;
                                    } else {
                                        secondaryResult70 = rsp.results.get(0).imageUrl;
                                    }
                                    break;
                            }
                            // A success result carries no message; observers fetch the URL through
                            // selectResultPath.
                            resultLiveData.postValue(new FaceAgingResult(true, null, type));
                            EventDispatcher.getInstance().logEvent("face_aging_result", "success");
                        }
                    }
                });
    }

    /**
     * Upload the original face image.
     *
     * @param path     The original image file path
     * @param type     The aging type
     * @param callback The callback to run once upload is completed
     */
    private void uploadImage(final String path, final int type, final Runnable callback) {
        // Precondition: setOriginalImagePath must have been called; this is the only thrown error
        // in the flow.
        if (path == null) {
            throw new InvalidParameterException("请先调用 FaceOldAgeResultViewModel.setOriginalImagePath()方法");
        }

        // No upload starts after the view model has been cleared.
        if (cleared) {
            return;
        }

        // Chooses the per-type cancel tag and guard; a type already uploading returns without a
        // callback.
        Object tag;
        switch (type) {
            case 50:
                if (uploadInProgress50) {
                    return;
                }
                uploadInProgress50 = true;
                tag = uploadTag50;
                break;
            case 60:
                if (uploadInProgress60) {
                    return;
                }
                uploadInProgress60 = true;
                tag = uploadTag60;
                break;
            case 70:
                if (uploadInProgress70) {
                    return;
                }
                uploadInProgress70 = true;
                tag = uploadTag70;
                break;
            default:
                return;
        }

        // Tagged per type so onCleared can cancel it; results arrive through the observer below.
        UploadApi.uploadFile(tag, 1, 0L, path, new RetrofitProgressObserver<UploadResponseInfo>() {
            @Override
            public void onResult(UploadResponseInfo uploadResponseInfo) {
                // The guard is cleared first so the type can upload again whatever the outcome.
                clearUploadFlag(type);

                // Only a non-null pic is accepted; it becomes the shared URL before the callback
                // resumes startAging.
                if (uploadResponseInfo != null && uploadResponseInfo.getPic() != null) {
                    uploadedPicUrl = uploadResponseInfo.getPic();

                    if (callback != null)
                        callback.run();

                } else {
                    //出现异常
                    resultLiveData.postValue(new FaceAgingResult(false, getApplication().getString(R.string.common_get_result_failed_with_reason, 881), type));
                    // An upload response without a pic is reported with reason 881, and the
                    // callback does not run.
                    EventDispatcher.getInstance().logEvent("face_aging_result", "fail");
                    HashMap<String, String> map = new HashMap<>();
                    map.put("reason", "code=881, uploadResponseInfo=null");
                    EventDispatcher.getInstance().logEvent("face_aging_exception_report", "upload", map);
                    ReportEventRequest.log("", "upload,code=881, uploadResponseInfo=null");
                }
            }

            @Override
            public void onException(Throwable throwable) {
                // Upload exceptions are reported with reason 882; the event map gets the throwable
                // message and the server report gets its origin description.
                clearUploadFlag(type);

                resultLiveData.postValue(new FaceAgingResult(false, getApplication().getString(R.string.common_get_result_failed_with_reason, 882), type));
                EventDispatcher.getInstance().logEvent("face_aging_result", "fail");
                HashMap<String, String> map = new HashMap<>();
                map.put("reason", "code=882, " + throwable.getMessage());
                EventDispatcher.getInstance().logEvent("face_aging_exception_report", "upload", map);
                ReportEventRequest.log("", "upload,code=882, ,error:" + ExceptionFormatter.describeOrigin(throwable));
            }
        });
    }

    /**
     * Mirror of clearAgingFlag for the upload guards; unknown types are ignored.
     */
    private void clearUploadFlag(int type) {
        switch (type) {
            case 50:
                uploadInProgress50 = false;
                break;
            case 60:
                uploadInProgress60 = false;
                break;
            case 70:
                uploadInProgress70 = false;
                break;
        }
    }

    /**
     * Saves the given image file into the result directory.
     * <p>
     * This method performs its job in background thread.
     *
     * @param sourceFile The source image file
     */
    public void saveImage(final File sourceFile, String url) {
        // Uses the same name rule as downloadImage, so a saved copy and a download of the same URL
        // share one file, and an existing file is reported as saved.
        final File targetFile = getResultFile(url);
        if (targetFile.exists()) {
            //File already exists, no need to copy.
            savedMessage.postValue(getApplication().getString(R.string.file_saved_with_format, targetFile));
        } else {
            ThreadUtil.post(() -> {
                try {
                    // Creates the result directory before copying into it.
                    if (!targetFile.getParentFile().exists()) {
                        targetFile.getParentFile().mkdirs();
                    }

                    //In case view model has been cleared when running in the worker thread.
                    if (cleared) {
                        return;
                    }

                    // After the copy, both the file and its directory are passed to the media
                    // scanner, and then the saved message is posted.
                    FileUtil2.copyFile(sourceFile, targetFile);
                    MediaUtils.scanMediaFile(targetFile);
                    MediaUtils.scanMediaFile(targetFile.getParentFile());
                    savedMessage.postValue(getApplication().getString(R.string.file_saved_with_format, targetFile));
                } catch (IOException e) {
                    e.printStackTrace();
                    errorMessage.postValue(getApplication().getString(R.string.app_can_not_save_to_external_storage));
                }
            });
        }
    }

    /**
     * Builds the result file path under the external storage root in SMResultImage, named
     * SoulMaster_ plus the hash of the URL with a .jpg suffix. The existence checks in
     * downloadImage and saveImage rely on the same URL giving the same name.
     */
    public File getResultFile(String url) {
        return new File(Environment.getExternalStorageDirectory() + "/SMResultImage/SoulMaster_" + HashUtil.hash(url) + ".jpg");
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface Code {
    }

    /**
     * Outcome of one attempt: success flag, message (null on success) and the aging type it
     * belongs to. It is an inner class, so each instance holds a reference to its view model.
     */
    public class FaceAgingResult {

        boolean success;
        String message;
        int type;

        FaceAgingResult(boolean success, String message, int type) {
            this.success = success;
            this.message = message;
            this.type = type;
        }
    }
}
