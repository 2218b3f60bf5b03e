/*
 * Drives a face-changing screen: a local photo is uploaded and checked for a face, a dress
 * template list is fetched for the detected gender, a chosen template's result image is fetched,
 * and a result image can be copied to external storage and media-scanned. Each step is an RxJava
 * chain run through createCall(...).enqueue, whose callback turns data or error into LiveData
 * updates, toast text and reported error codes in the -70001 to -70011 range. Four synchronized
 * maps memoize upload ids, dress lists by gender, results by dressType and local copies of remote
 * images, so repeated calls skip network work. faceGender is shared state: the upload step sets it
 * before the list request reads it. loadDressResult needs an upload id, which only the upload
 * inside loadDressList produces.
 */
package com.telvivo.soulmaster.biz.face;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.sign.DetectingFaceRequest;
import com.telvivo.soulmaster.sign.ProfessionalDressListRequest;
import com.telvivo.soulmaster.sign.ProfessionalDressRequest;
import com.telvivo.soulmaster.sign.ReportEventRequest;
import com.telvivo.soulmaster.billing.BillingManager;
import com.telvivo.soulmaster.billing.event.PurchaseList;
import com.telvivo.soulmaster.biz.face.bean.IndexedLabel;
import com.telvivo.soulmaster.common.event.StringSingleLiveEvent;
import com.telvivo.soulmaster.main.horoscope.model.TwoTuple;
import com.telvivo.soulmaster.report.ExceptionFormatter;
import com.telvivo.soulmaster.upload.UploadApi;
import com.telvivo.soulmaster.util.MediaUtils;
import com.facebook.common.util.UriUtil;
import com.dralavo.appbase.wup.ZX.DetectingFaceRsp;
import com.dralavo.appbase.wup.ZX.ProfessionalDressList;
import com.dralavo.appbase.wup.ZX.ProfessionalDressListRsp;
import com.dralavo.appbase.wup.ZX.ProfessionalDressRsp;
import com.dralavo.commonutil.util.DigestUtil;
import com.dralavo.commonutil.util.FileUtil2;
import com.dralavo.commonutil.util.tracking.EventDispatcher;
import com.dralavo.net.action.DataFrom;
import com.dralavo.net.exception.RxWupException;
import com.dralavo.net.wup.ResponseCode;
import com.dralavo.net.wup.WupClient;

import app.mvvm.BaseViewModel;
import http.ApiClient;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * dressType: -1表示未选 0:原图   大于0的就是模版
 */
public class FaceChangeViewModel extends BaseViewModel implements Observer<Boolean> {

    /**
     * One-shot string events for user-facing messages; every failure branch below sets it with a
     * localized string, sometimes with the error code appended in parentheses.
     */
    public StringSingleLiveEvent toaster = new StringSingleLiveEvent();

    // loading progress
    private final MutableLiveData<Integer> progressState = new MutableLiveData<>(); // 0;1;

    // loading data
    private final MutableLiveData<Integer> loadingState = new MutableLiveData<>(); // 0:loading; 1:success;

    // face detect result
    // 1:male; 0:female;
    private final MutableLiveData<Integer> faceDetectState = new MutableLiveData<>();

    // live data of usable
    private final MutableLiveData<Boolean> faceCheckResult = new MutableLiveData<>();

    // dress data
    private final MutableLiveData<List<ProfessionalDressList>> dressListLive = new MutableLiveData<>();

    // 0: loading; 1: dress list failed; 2: no face detected; 4: dress result failed
    private final MutableLiveData<Integer> dressLoadStatus = new MutableLiveData<>();

    // new selected data
    private final MutableLiveData<IndexedLabel> selectedResultLive = new MutableLiveData<>();

    // the key is the original image path, and the value is upload success id
    public Map<String, String> uploadIdCache = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Dress list responses keyed by face gender (0 or 1 as set in detectFace or setFaceGender);
     * only non-empty lists are stored, so an empty response is fetched again next time.
     */
    public Map<Integer, ProfessionalDressListRsp> dressListCache = Collections.synchronizedMap(new HashMap<Integer, ProfessionalDressListRsp>());

    /**
     * Result labels keyed by dressType, so switching back to a template already rendered is served
     * without a request.
     */
    public Map<Integer, IndexedLabel> dressResultCache = Collections.synchronizedMap(new HashMap<Integer, IndexedLabel>());

    // the key is the remote web path, and the value is local file cache
    public Map<String, String> localPicCache = Collections.synchronizedMap(new HashMap<String, String>());

    // failed: null; success: (dressId, true)
    private final MutableLiveData<Pair<Integer, Boolean>> saveResultLive = new MutableLiveData<>();

    // user face gender. if null, we should fetch face detect result fist.
    private Integer faceGender;
    /**
     * Read by loadDressResult to pick between doing nothing (negative), showing the original (0)
     * and requesting a template result (positive).
     */
    private int dressType;

    // has initialized
    private boolean initialized = false;


    /**
     * faceCheckResult is seeded with false so its observers get a defined value before any billing
     * update arrives. EventBus throws if the same subscriber is registered twice, hence the
     * isRegistered guard; onCleared undoes both this registration and the billing observer.
     */
    public FaceChangeViewModel(Application application) {
        super(application);
        // default value
        faceCheckResult.setValue(false);
        init();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 订阅更新
     */
    private void subscribeUpdates() {
        // Registers this view model as the Boolean observer; purchase state then reaches
        // faceCheckResult through onChanged. It runs on every observeFaceCheck call and every
        // purchase event.
        BillingManager.getInstance().observePurchased(512, this);
    }


    public void setDressType(int selectedIndex) {
        this.dressType = selectedIndex;
    }

    /**
     * Overrides the gender found by face detection; the next loadDressList looks up dressListCache
     * under this value and reuses that list if it is cached.
     */
    public void setFaceGender(int selectedIndex) {
        if (faceGender == null || faceGender != selectedIndex) {
            this.faceGender = selectedIndex;
        }
    }

    public int getDressType() {
        return dressType;
    }

    /**
     * Calling this is what starts the billing feed, so a screen that only reads faceCheckResult
     * without going through here gets just the initial false.
     */
    public MutableLiveData<Boolean> observeFaceCheck() {
        subscribeUpdates();
        return faceCheckResult;
    }

    public MutableLiveData<Integer> getLoadingState() {
        return loadingState;
    }

    public MutableLiveData<Integer> getProgressState() {
        return progressState;
    }

    public MutableLiveData<Integer> getDressLoadStatus() {
        return dressLoadStatus;
    }

    public MutableLiveData<List<ProfessionalDressList>> getDressListLive() {
        return dressListLive;
    }

    public MutableLiveData<IndexedLabel> getSelectedResultLive() {
        return selectedResultLive;
    }

    public IndexedLabel getSelectedResult() {
        return selectedResultLive.getValue();
    }

    public MutableLiveData<Pair<Integer, Boolean>> getSaveResultLive() {
        return saveResultLive;
    }

    public MutableLiveData<Integer> getFaceDetectState() {
        return faceDetectState;
    }

    public StringSingleLiveEvent getToaster() {
        return toaster;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Both registrations are released here; without this the EventBus and the billing manager
        // would keep references to a cleared view model.
        EventBus.getDefault().unregister(this);
        BillingManager.getInstance().removeObserver(this);
    }

    /**
     * 监听订阅
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSubscriptionUpdateEvent(PurchaseList ignore) {
        // ThreadMode.POSTING delivers on the thread that posted the PurchaseList, so the
        // re-subscription runs synchronously with the event.
        subscribeUpdates();
        init();
    }

    private void init() {
        initialized = true;
    }

    // An empty path fails the chain with the same -70001 as saveResultImage.
    static void checkImagePath(String path) throws RxWupException {
        if (TextUtils.isEmpty(path)) {
            throw new RxWupException(-70001, "pic path is error!");
        }
    }

    //check file cache
    //if error, then download and save to cache
    private Observable<Pair<String, String>> downloadPicture(final String url) {
        // The cache file name is the digest of the URL, so the same remote image always maps to
        // the same path under SMScreenShot.
        String fileName = Environment.getExternalStorageDirectory() + "/SMScreenShot/" + DigestUtil.digest(url) + ".jpg";

        return Observable.concat(Observable.just(url).map(key -> {
                    // First source: a cached local path is reused only if it still exists as a
                    // file; a stale entry is deleted and replaced by "" so the filter drops it and
                    // the download source is used.
                    String localFile = localPicCache.get(key);

                    if (TextUtils.isEmpty(localFile)) {
                        return "";
                    }

                    File file = new File(localFile);
                    if (file.isFile()) {
                        return localFile;
                    } else {
                        file.delete();
                        return "";
                    }
                }),
                ApiClient.getInstance().downloadObservable(url, fileName, null)
                        .map(value -> (String) value.second))
                .filter(value -> !TextUtils.isEmpty(value))
                .first("")
                .toObservable()
                .doOnNext(downloadFile -> {
                    if (!TextUtils.isEmpty(downloadFile)) {
                        // Only non-empty paths are memoized, keyed by the remote URL, so the next
                        // call for the same URL skips the download.
                        localPicCache.put(url, downloadFile);
                    }
                })
                .map(downloadFile -> new Pair<String, String>(url, downloadFile));
    }

    private Observable<String> uploadPicture(String url) {
        // Same cache-then-network pattern as downloadPicture: a cached upload id short-circuits
        // both the upload and detectFace, so faceGender is not re-derived for an already uploaded
        // image.
        return Observable.concat(Observable.just(url).map(key -> {
                    String uploadId = uploadIdCache.get(key);
                    return TextUtils.isEmpty(uploadId) ? "" : uploadId;
                }),
                UploadApi.uploadFileObservable(1, 0L, url, null)
                        .map(responseInfo -> responseInfo.getPic())
                        .flatMap(id -> detectFace(id)))
                .filter(value -> !TextUtils.isEmpty(value))
                .first("")
                .toObservable()
                .doOnNext(value -> {
                    // upload success
                    if (!TextUtils.isEmpty(value)) {
                        uploadIdCache.put(url, value);
                    }
                })
                .map(notNullId -> {
                    if (TextUtils.isEmpty(notNullId)) {
                        // An empty result after both sources means neither cache nor upload
                        // produced an id; the chain fails with -70005 rather than continuing with
                        // an empty id.
                        throw new RxWupException(-70005, "upload image error");
                    }
                    return notNullId;
                });
    }

    private Observable<String> detectFace(String id) {
        return WupClient.request(new DetectingFaceRequest(id))
                .map(wupResult -> {
                    if (wupResult.getCode() != ResponseCode.SUCCESS) {
                        // Transport-level failure: the response code itself becomes the error
                        // code, which loadDressList compares against ERR_NET_NULL.
                        throw new RxWupException(wupResult.getCode().code, "getDetectingFace wup error");
                    }

                    DetectingFaceRsp result = (DetectingFaceRsp) wupResult.getDataFor(DetectingFaceRequest.class);

                    if (result == null
                            || result.detecting == null
                            || result.detecting.quality != 1) {
                        // A missing response or a quality value other than 1 is treated as no
                        // usable face; loadDressList turns -70004 into dressLoadStatus 2.
                        throw new RxWupException(-70004, "the uploaded image did not detect the face");
                    }

                    // The mapping is not one-to-one: sex 1 stays 1 and every other value becomes
                    // 0. This matches the field comment "1:male; 0:female".
                    if (result.detecting.sex == 1) {
                        // Written as a side effect inside the chain, before the flatMap in
                        // loadDressList reads faceGender for requestDressList, so the list matches
                        // the detected gender.
                        faceGender = 1;
                    } else {
                        faceGender = 0;
                    }

                    // postValue instead of setValue because this map step runs inside the Rx
                    // chain, and postValue may be called from any thread.
                    faceDetectState.postValue(faceGender);

                    return id;
                });
    }

    // both save image to local file and notify system to scan
    private Observable<String> saveResultImage(String filePath) {
        return Observable.just(filePath).map(path -> {
            if (TextUtils.isEmpty(path)) {
                // Three distinct failures: -70001 for an empty path, -70003 when the path is not
                // an existing file, -70002 when the destination folder cannot be created.
                throw new RxWupException(-70001, "pic path is error!");
            }
            File cacheFile = new File(path);
            if (!cacheFile.isFile()) {
                throw new RxWupException(-70003, "pic path is no exit!");
            }
            // The copy keeps the source file name, so saving the same cached image twice targets
            // the same destination path.
            String destPath = Environment.getExternalStorageDirectory() + "/SMResultImage/" + cacheFile.getName();
            File srcFile = new File(filePath);
            File destFile = new File(destPath);

            if (!destFile.getParentFile().exists()) {
                if (!destFile.getParentFile().mkdirs()) {
                    throw new RxWupException(-70002, "save pic error!");
                }
            }

            FileUtil2.copyFile(srcFile, destFile);

            // Scanning both the file and its folder lets the system media index pick up the new
            // image.
            MediaUtils.scanMediaFile(destFile);
            MediaUtils.scanMediaFile(destFile.getParentFile());

            return destPath;
        });
    }

    // build dress templates
    // the business, casual and student
    public List<ProfessionalDressList> buildDressTemplates() {
        // Three local entries built from drawable resource URIs; every dressId is -1, a value that
        // never matches a server template id.
        List<ProfessionalDressList> dressList = new ArrayList<>();

        ProfessionalDressList list0 = new ProfessionalDressList();
        list0.dressId = -1;
        list0.name = "Business";
        list0.imgUrl = UriUtil.getUriForResourceId(R.drawable.face_change_business).toString();
        dressList.add(list0);

        ProfessionalDressList list1 = new ProfessionalDressList();
        list1.dressId = -1;
        list1.name = "Casual";
        list1.imgUrl = UriUtil.getUriForResourceId(R.drawable.face_change_casual).toString();
        dressList.add(list1);

        ProfessionalDressList list2 = new ProfessionalDressList();
        list2.dressId = -1;
        list2.name = "Student";
        list2.imgUrl = UriUtil.getUriForResourceId(R.drawable.face_change_student).toString();
        dressList.add(list2);

        return dressList;
    }


    // check has dress list cache
    // use local cache first, else load remote result
    public void loadDressList(String localPath) {
        // check local cache
        if (faceGender != null) {
            // Cache hit: the list is published and loading marked done synchronously, with no
            // upload or network call.
            ProfessionalDressListRsp rsp = dressListCache.get(faceGender);

            if (rsp != null) {
                // update dress list
                dressListLive.setValue(rsp.profList);

                loadingState.setValue(1);
                return;
            }
        }

        // set visible for view
        loadingState.setValue(0);
        // Status 0 marks loading before the chain starts; the callback below overwrites it with 1
        // or 2 on failure and leaves it on success.
        dressLoadStatus.setValue(0);

        // Order matters: uploadPicture must finish (and, through detectFace, set faceGender)
        // before requestDressList is built, because the flatMap lambda reads the field when it
        // runs.
        createCall(uploadPicture(localPath)
                .flatMap(id -> requestDressList(faceGender)))
                .enqueue(rspResource -> {
                    if (rspResource.data != null) {

                        ProfessionalDressListRsp rsp = rspResource.data.first;

                        // This gender comes from the tuple, i.e. the value the request was made
                        // with, and shadows the field so the cache key matches the request.
                        int faceGender = rspResource.data.second;

                        // 如果是网络请求的数据，需要把loading置成不可见
                        if (rspResource.data.fromNet) {
                            // Only a network-sourced emission hides the loading view; a
                            // cache-sourced one leaves loadingState as set before the call.
                            loadingState.setValue(1);
                        }

                        if (rsp != null && rsp.profList != null && rsp.profList.size() > 0) {
                            dressListCache.put(faceGender, rsp);
                        }

                        // An empty or missing list counts as failure: toast, status 1 and a report
                        // with code -70007, and the live list is not updated.
                        if (rsp == null || rsp.profList == null || rsp.profList.size() <= 0) {
                            toaster.setValue(getApplication().getString(R.string.face_change_list_result_failed));
                            dressLoadStatus.setValue(1);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("reason", "code=-70007,loadProfessionalList topData invalid");
                            EventDispatcher.getInstance().reportEvent("face_change_exception_report", "face_change_error", map);
                            ReportEventRequest.log("换脸模板获取失败", "获取换脸模板失败," + "code=-70007,loadProfessionalList topData invalid");
                            return;
                        }

                        dressListLive.setValue(rsp.profList);

                    } else {
                        loadingState.setValue(1);
                        if (rspResource.error != null && rspResource.error instanceof RxWupException) {
                            RxWupException e = (RxWupException) rspResource.error;
                            // Error mapping: no network shows the network message, -70004 (no
                            // face) sets status 2 so the screen can tell it apart, any other code
                            // sets status 1 with the code in the toast.
                            if (e.getCode() == ResponseCode.ERR_NET_NULL.code) {
                                toaster.setValue(getApplication().getString(R.string.network_is_null));
                                dressLoadStatus.setValue(1);
                            } else if (e.getCode() == -70004) {
                                toaster.setValue(getApplication().getString(R.string.face_change_list_result_failed) + "(" + e.getCode() + ")");
                                dressLoadStatus.setValue(2);
                            } else {
                                toaster.setValue(getApplication().getString(R.string.face_change_list_result_failed) + "(" + e.getCode() + ")");
                                dressLoadStatus.setValue(1);
                            }
                            HashMap<String, String> map = new HashMap<>();
                            map.put("reason", "code=" + e.getCode() + "," + e.getMsg());
                            EventDispatcher.getInstance().reportEvent("face_change_exception_report", "face_change_error", map);
                            ReportEventRequest.log("换脸模板获取失败", "获取换脸模板失败," + "code=" + e.getCode() + "," + e.getMsg() + ",error:" + ExceptionFormatter.describeOrigin(rspResource.error));
                            return;
                        }

                        // Non-RxWupException errors are reported under code -70008 with the
                        // exception class name.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("reason", "code=-70008,loadProfessionalList error:" + rspResource.error.getClass().getSimpleName());
                        EventDispatcher.getInstance().reportEvent("face_change_exception_report", "face_change_error", map);
                        ReportEventRequest.log("换脸模板获取失败", "获取换脸模板失败," + "code=-70008,error:" + ExceptionFormatter.describeOrigin(rspResource.error));
                        toaster.setValue(getApplication().getString(R.string.face_change_list_result_failed));
                        dressLoadStatus.setValue(1);
                    }
                });

    }


    // check has download cache
    // use local cache first, else load remote result
    public void loadDressResult(String origin) {
        // A negative dressType means nothing is selected, so there is nothing to load.
        if (dressType < 0) {
            return;
        }

        String id = uploadIdCache.get(origin);

        // Without an upload id no result can be requested; if the gender is also unknown the
        // upload and detection have not happened, so the list load is started instead, and the
        // caller must call again once it finishes.
        if (TextUtils.isEmpty(id)) {
            // the id is null.
            // if the face is not detected yet, load the dress list first
            if (faceGender == null) {
                loadDressList(origin);
            }
            return;
        }

        // origin data
        if (dressType == 0) {
            // dressType 0 shows the original image itself with index 0; no request is needed.
            IndexedLabel item = new IndexedLabel(0, origin);

            selectedResultLive.setValue(item);
            loadingState.setValue(1);

            return;
        }

        IndexedLabel resultItem = dressResultCache.get(dressType);

        if (resultItem != null) {
            selectedResultLive.setValue(resultItem);

            loadingState.setValue(1);
            return;
        }

        // set visible for view
        loadingState.setValue(0);

        // The upload id is passed as the profile id, tying the result to the uploaded photo.
        createCall(requestDressResult(dressType, id))
                .enqueue(rspResource -> {
                    if (rspResource.data != null) {
                        ProfessionalDressRsp rsp = rspResource.data.first;

                        int selectedItem = rspResource.data.second;

                        // 如果是网络请求的数据，需要把loading置成不可见
                        if (rspResource.data.fromNet) {
                            loadingState.setValue(1);
                        }

                        // A response without an image URL fails with code -70010 and status 4.
                        if (rsp == null || TextUtils.isEmpty(rsp.imgUrl)) {
                            toaster.setValue(getApplication().getString(R.string.face_change_result_failed));
                            dressLoadStatus.setValue(4);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("reason", "code=-70010,loadProfessionalResult topData invalid");
                            EventDispatcher.getInstance().reportEvent("face_change_exception_report", "face_change_error", map);
                            ReportEventRequest.log("换脸结果失败", "换脸结果失败," + "code=-70010,loadProfessionalResult topData invalid");
                            return;
                        }

                        IndexedLabel item = new IndexedLabel(selectedItem, rsp.imgUrl);

                        // Cached under the index the request was made for, even if the selection
                        // has changed since.
                        dressResultCache.put(selectedItem, item);

                        EventDispatcher.getInstance().onEvent("face_change_result", "success");

                        // Publish only if the user is still on this template; e.g. a request for 3
                        // that returns after the selection moved to 5 is cached but not shown.
                        if (dressType == selectedItem) {
                            selectedResultLive.setValue(item);
                        }
                    } else {
                        loadingState.setValue(1);
                        // Result failures all end in status 4; only the toast text differs between
                        // no network and other codes, and non-Rx errors are reported as -70011.
                        if (rspResource.error != null && rspResource.error instanceof RxWupException) {
                            RxWupException e = (RxWupException) rspResource.error;
                            if (e.getCode() == ResponseCode.ERR_NET_NULL.code) {
                                toaster.setValue(getApplication().getString(R.string.network_is_null));
                                dressLoadStatus.setValue(4);
                            } else {
                                toaster.setValue(getApplication().getString(R.string.face_change_result_failed) + "(" + e.getCode() + ")");
                                dressLoadStatus.setValue(4);
                            }
                            HashMap<String, String> map = new HashMap<>();
                            map.put("reason", "code=" + e.getCode() + "," + e.getMsg());
                            EventDispatcher.getInstance().reportEvent("face_change_exception_report", "face_change_error", map);
                            ReportEventRequest.log("换脸结果失败", "换脸结果失败," + "code=" + e.getCode() + "," + e.getMsg() + ",error:" + ExceptionFormatter.describeOrigin(rspResource.error));
                            return;
                        }

                        HashMap<String, String> map = new HashMap<>();
                        map.put("reason", "code=-70011,loadProfessionalResult error:" + rspResource.error.getClass().getSimpleName());
                        EventDispatcher.getInstance().reportEvent("face_change_exception_report", "face_change_error", map);
                        ReportEventRequest.log("换脸结果失败", "换脸结果失败," + "code=-70011,error:" + ExceptionFormatter.describeOrigin(rspResource.error));
                        toaster.setValue(getApplication().getString(R.string.face_change_result_failed));
                        dressLoadStatus.setValue(4);
                    }
                });
    }


    private Observable<TwoTuple<ProfessionalDressListRsp, Integer>> requestDressList(final int faceGender) {
        return WupClient.request(new ProfessionalDressListRequest(faceGender))
                .map(wupResult -> {
                    if (wupResult.getCode() != ResponseCode.SUCCESS) {
                        throw new RxWupException(wupResult.getCode().code, "getProfessionalDressList wup error");
                    }

                    // The per-request code is checked only for network data; a negative value
                    // fails with -70006, while a cached response is returned unchecked and tagged
                    // false so the callback knows it did not come from the network.
                    int topData = wupResult.getCodeFor(ProfessionalDressListRequest.class);
                    ProfessionalDressListRsp rsp = (ProfessionalDressListRsp) wupResult.getDataFor(ProfessionalDressListRequest.class);

                    // cache data is returned directly
                    if (wupResult.getFrom() == DataFrom.Cache) {
                        return new TwoTuple<>(false, rsp, faceGender);
                    }

                    if (topData < 0) {
                        throw new RxWupException(-70006, "getProfessionalDressList topData error");
                    }

                    return new TwoTuple<>(true, rsp, faceGender);
                });
    }

    public Map<String, String> getLocalPicCache() {
        return localPicCache;
    }

    private Observable<TwoTuple<ProfessionalDressRsp, Integer>> requestDressResult(final int dressId, final String profId) {
        return WupClient.request(new ProfessionalDressRequest(dressId, profId))
                .map(wupResult -> {
                    if (wupResult.getCode() != ResponseCode.SUCCESS) {
                        throw new RxWupException(wupResult.getCode().code, "getProfessionalDress wup error");
                    }

                    // Same pattern as requestDressList: cache data is returned unchecked and
                    // tagged false, and a negative per-request code on network data fails with
                    // -70009.
                    int topData = wupResult.getCodeFor(ProfessionalDressRequest.class);
                    ProfessionalDressRsp rsp = (ProfessionalDressRsp) wupResult.getDataFor(ProfessionalDressRequest.class);

                    if (wupResult.getFrom() == DataFrom.Cache) {
                        return new TwoTuple<>(false, rsp, dressId);
                    }

                    if (topData < 0) {
                        throw new RxWupException(-70009, "getProfessionalDress topData error");
                    }
                    return new TwoTuple<>(true, rsp, dressId);
                });
    }

    public void saveResult(final int dressId, String origin) {
        // set visible for view
        progressState.setValue(0);

        // A local absolute path is registered as its own cache entry, so downloadPicture finds it
        // as an existing file and skips the download.
        if (origin.startsWith("/") && !localPicCache.containsKey(origin)) {
            localPicCache.put(origin, origin);
        }
        // The chain first resolves a local file for origin, then copies it to the result folder;
        // any error reaches the callback with no data.
        createCall(downloadPicture(origin).flatMap(picPair -> saveResultImage(picPair.second)))
                .enqueue(stringResource -> {
                    progressState.setValue(1);
                    // Success is judged only by a non-empty destination path; a null value signals
                    // failure to observers of saveResultLive.
                    if (!TextUtils.isEmpty((CharSequence) stringResource.data)) {
                        saveResultLive.setValue(new Pair<>(dressId, true));
                    } else {
                        saveResultLive.setValue(null);
                    }
                });
    }

    @Override
    public void onChanged(@androidx.annotation.Nullable Boolean aBoolean) {
        // A null from the billing side is ignored, so faceCheckResult keeps its last value instead
        // of being cleared.
        if (aBoolean != null) {
            faceCheckResult.postValue(aBoolean);
        }
    }
}
