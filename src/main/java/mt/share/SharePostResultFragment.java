/*
 * Shows a finished video in a child preview fragment and lets the user share or save it from a row
 * of share buttons. onCreate reads the ShareIntent from the arguments, points m_savedDCIMFile at
 * its url path, and copies that file to the gallery unless it already sits under the app's local
 * video folder. A share click reports an analytics event and, if the file is already on disk,
 * hands it to the chosen target. Otherwise downloadVideoFile fetches it into a cache file first,
 * and downloadVideoFinish reruns displayClick with the view kept in m_curShareView, so the same
 * share resumes. In initView the player background and preview take their aspect ratio from the
 * video metadata, and also from the activity-scoped ShareViewModel.
 */
package mt.share;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;

import mt.service.billing.IBillingProxyService;
import mt.service.template.IVideoWatermarkService;
import mt.share.hiido.EditHiddoReport;
import mt.share.util.FaceBookShareUtils;
import mt.share.util.OthersShareUtils;
import mt.share.util.ShareIntent;
import mt.share.util.ShareUtils;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import mt.util.BasicConfig;
import mt.util.FileUtil;
import mt.util.MD5Utils;
import mt.util.StringUtil;
import mt.util.MaterialMediaPlayerProtocol;
import mt.util.PermissionCheckUtil;
import mt.util.http.download.DownloadMgr;
import mt.util.permission.PermissionCallback;
import mt.util.permission.RequestPermissionHelper;
import mt.util.taskexecutor.YYTaskExecutor;
import mt.util.toast.NorToast;
import mt.util.toast.ToastUtil;
import mt.util.widget.TranslucentRoundView;
import mt.util.widget.dialog.ProgressLoadingDialog;
import mt.util.xml.CommonUtils;

import tv.athena.config.manager.AppConfig;
import tv.athena.core.axis.Axis;
import tv.athena.klog.api.KLog;


/**
 * Fills the layout, init and button hooks of MaterialEditResultBaseFragment; the base calls
 * btnShareClick and btnSaveClick, and it uses the player returned for auto-pause.
 */
public class SharePostResultFragment extends MaterialEditResultBaseFragment {
    private static final String TAG = "MaterialServerPostResultFragment";
    /**
     * Created in initView, so it is null before that; the ratio callbacks and the auto-pause hook
     * use it afterwards.
     */
    private MaterialPreviewNewFragment m_videoFragment;
    private ShareIntent m_shareIntent;
    /**
     * The local file used as the share source. It starts as the url's path and is replaced by the
     * downloaded cache file, and every share branch checks that it exists before using it.
     */
    private File m_savedDCIMFile;
    /**
     * Only the latest download is held; it is disposed in onDestroy and when the progress dialog
     * is cancelled.
     */
    private Disposable m_downloadDisposable = null;
    /**
     * Passed to the storage permission check so that its result comes back under this request
     * code.
     */
    private static final int REQUEST_CODE_SD = 3;
    private TranslucentRoundView m_playerBg;
    private ProgressLoadingDialog m_progressDialog;
    /**
     * Decides whether onStop posts the delayed message that raises m_hadShare.
     */
    private boolean m_isHadClickShare = false;
    private boolean m_hadShare = false;

    private FaceBookShareUtils mFaceBookShareUtils;
    /**
     * Holds the aspect-ratio job and is disposed in onDestroy; RxJava disposes anything added
     * after that at once.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();
    private ShareViewModel m_shareViewModel;

    private String shareShortLink = null;
    /**
     * Kept so that a share interrupted by a download can be repeated for the same button.
     */
    private View m_curShareView;

    /**
     * Built with no Looper argument, so it binds to the thread that creates the fragment. Message
     * 0 only raises m_hadShare.
     */
    private Handler mShareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            m_hadShare = true;
        }
    };
    /**
     * Every callback is empty, so the outcome of the share is ignored; shareSuccess is reported as
     * soon as the share is handed off.
     */
    private FaceBookShareUtils.FaceBookShareListener faceBookShareListener = new FaceBookShareUtils.FaceBookShareListener() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(Exception e) {
        }
    };

    @Override
    protected int getRootLayoutId() {
        return R.layout.material_server_post_result_fragment;
    }

    @Override
    protected void initData() {
        KLog.info(TAG, "initData");
        // Copies the analytics name from the share intent into the base class field.
        mBiName = m_shareIntent.getBiName();
    }

    @Override
    @SuppressLint("CheckResult")
    protected void initView() {
        KLog.info(TAG, "initView");
        String previewUrl = m_shareIntent.getPreviewUrl();
        // With no separate preview url, the video url itself is used as the preview.
        if (previewUrl == null) {
            previewUrl = m_shareIntent.getUrl();
        }
        m_videoFragment = MaterialPreviewNewFragment.newInstance(m_shareIntent.getUrl(), previewUrl, true, true);
        // replace rather than add, so a second initView swaps the preview instead of stacking
        // another one.
        getChildFragmentManager().beginTransaction().replace(R.id.video_play_container, m_videoFragment).commit();

        m_playerBg = (TranslucentRoundView) findView(R.id.player_bg);

        mFaceBookShareUtils = new FaceBookShareUtils(getActivity());

        // Created here but used only inside the io-thread map and the error handler.
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        mDisposables.add(
                Observable.just(m_shareIntent.getUrl())
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(disposable -> mDisposables.add(disposable))
                        .map(s -> {
                            KLog.debug(TAG, "get ratio start");
                            retr.setDataSource(s);
                            String widthStr = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                            String heightStr = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                            retr.release();
                            // The ratio is width over height, e.g. 1080 by 1920 gives 0.5625. A
                            // missing width or height makes Float.valueOf throw, and that lands in
                            // the error consumer.
                            return Float.valueOf(widthStr) / Float.valueOf(heightStr);
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s -> {
                                    m_playerBg.setSrcRatio(s);
                                    m_videoFragment.updateVideoRatio(s);
                                }
                                , throwable -> {
                                    // Releases the retriever when setDataSource or extraction
                                    // fails, before the map's own release is reached.
                                    retr.release();
                                    KLog.error(TAG, "get ratio failure", throwable);
                                })
        );

        if (m_shareViewModel != null) {
            // A second source of the ratio, shared through the activity's ViewModel. Null values
            // are skipped, and whichever ratio arrives last is the one shown.
            m_shareViewModel.getVideoRatio().observe(this, f -> {
                if (f != null) {
                    m_playerBg.setSrcRatio(f);
                    m_videoFragment.updateVideoRatio(f);
                }
            });
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments come from newInstance under the "share_intent" key. Without them
        // m_shareIntent stays null, and initData/initView then fail on it.
        if (getArguments() != null) {
            m_shareIntent = getArguments().getParcelable("share_intent");
            if (m_shareIntent != null) {
                if (!StringUtil.isEmpty(m_shareIntent.getUrl())) {
                    m_savedDCIMFile = new File(m_shareIntent.getUrl());
                    String localPrefixPath = BasicConfig.getInstance().getLocalVideoPath();
                    // The auto-save is skipped when the local video prefix is null, or when the
                    // url already lies under that prefix, since such a file is already local to
                    // the app.
                    if (localPrefixPath != null && !m_shareIntent.getUrl().startsWith(localPrefixPath)) {
                        trySaveDCIM(m_savedDCIMFile);//auto save
                    }
                }
            }
        }
        if (getActivity() != null) {
            // Scoped to the activity, so the video ratio posted by other fragments of the same
            // activity reaches initView.
            m_shareViewModel = ViewModelProviders.of(getActivity()).get(ShareViewModel.class);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending message so m_hadShare is not raised after the fragment is gone.
        mShareHandler.removeMessages(0);
        mShareHandler.removeMessages(0);
        mDisposables.dispose();
        if (m_downloadDisposable != null) {
            m_downloadDisposable.dispose();
        }

        if (mFaceBookShareUtils != null) {
            mFaceBookShareUtils.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag on each return while it is set.
        if (m_hadShare) {
            m_hadShare = false;
        }
    }

    @Override
    protected MaterialMediaPlayerProtocol onReturnMaterialMediaPlayerProtocolForAutoPause() {
        // The base pauses and resumes this child preview automatically.
        return m_videoFragment;
    }

    @Override
    public void btnSaveClick() {
    }

    @Override
    public void onStop() {
        super.onStop();
        if (m_isHadClickShare) {
            // The flag goes up only 3000 ms after the stop, so a return within that time finds it
            // still false in onResume.
            mShareHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    @Override
    public void btnShareClick(View v) {
        // Returns without sharing while storage permission is missing; the check itself triggers
        // the request with REQUEST_CODE_SD.
        if (!PermissionCheckUtil.checkSdPermission(getActivity(), REQUEST_CODE_SD)) {
            return;
        }
        // Ignores clicks that come within 1000 ms of the previous one.
        if (CommonUtils.isFastClick(1000)) {
            return;
        }
        displayClick(v);
    }

    /**
     * Runs for the user's click and again after a download finishes, so the analytics event below
     * is sent on each pass.
     */
    private void displayClick(View v) {
        // key1 material的id
        // key2 资源是否需要付费
        // key3 用户是否是VIP状态
        Property property = new Property();
        if (m_shareIntent != null) {
            property.putString("key1", m_shareIntent.getBiID());
            property.putString("key2", m_shareIntent.getNeedPay());
            property.putString("key3", m_shareIntent.getUserIsVip());
            if (m_shareIntent.getBlStrategy() != null) {
                property.putString("key4", m_shareIntent.getBlStrategy());
            }
            if (m_shareIntent.getDispatchID() != null) {
                property.putString("key6", m_shareIntent.getDispatchID());
            }
            if (m_shareIntent.getStrategy() != null) {
                property.putString("key7", m_shareIntent.getStrategy());
            }
        }
        IBillingProxyService iBillingProxyService = Axis.Companion.getService(IBillingProxyService.class);
        if (iBillingProxyService != null) {
            // key5 is "1" when the billing service reports a purchase and "0" otherwise. With no
            // billing service the key is left out.
            property.putString("key5", iBillingProxyService.isPurchased() ? "1" : "0");
        }
        HiidoSDK.instance().reportKV(0, "20000", "0004", property);

        KLog.info(TAG, "displyClick: " + v);
        m_curShareView = v;
        // Remote config value, empty by default; each share target receives it as its link.
        final String mShareWithLink = AppConfig.INSTANCE.getString("shell_share_with_link", "");
        int viewId = v.getId();
        // Every branch follows the same rule: download first when the file is missing, otherwise
        // share the local file straight away.
        if (viewId == R.id.share_facebook) {
            if (m_savedDCIMFile == null || !m_savedDCIMFile.exists()) {//download first
                downloadVideoFile();
            } else {
                shareFaceBook(m_savedDCIMFile.getAbsolutePath(), mShareWithLink);
            }
        } else if (viewId == R.id.share_whatsapp) {
            if (m_savedDCIMFile == null || !m_savedDCIMFile.exists()) {//download first
                downloadVideoFile();
            } else {
                shareToWhatsapp(m_savedDCIMFile.getAbsolutePath(), 5, mShareWithLink);
            }
        } else if (viewId == R.id.share_instagram) {
            if (m_savedDCIMFile == null || !m_savedDCIMFile.exists()) {//download first
                downloadVideoFile();
            } else {
                shareToInstagram(m_savedDCIMFile, mShareWithLink);
            }
        } else if (viewId == R.id.share_wallpaper) {
            if (m_savedDCIMFile == null || !m_savedDCIMFile.exists()) {//download first
                downloadVideoFile();
            } else {
                shareToWallpaper(m_savedDCIMFile, mShareWithLink);
            }
        } else if (viewId == R.id.share_others) {
            if (m_savedDCIMFile == null || !m_savedDCIMFile.exists()) {//download first
                downloadVideoFile();
            } else {
                shareToOtherApp(m_savedDCIMFile.getAbsolutePath(), mShareWithLink);
            }
        } else if (viewId == R.id.share_download) {
            if (m_savedDCIMFile == null || !m_savedDCIMFile.exists()) {//download first
                downloadVideoFile();
            } else {
                // The download button has nothing left to do once the file exists, because the
                // download path already copied it to the gallery.
                ToastUtil.showToast(R.string.file_is_save_to_gallery);
            }
        } else if (viewId == R.id.share_tiktok) {
            if (m_savedDCIMFile == null || !m_savedDCIMFile.exists()) {//download first
                downloadVideoFile();
            } else {
                shareToTiktok(m_savedDCIMFile.getAbsolutePath(), 5, mShareWithLink);
            }
        } else if (viewId == R.id.share_messenger) {
            if (m_savedDCIMFile == null || !m_savedDCIMFile.exists()) {//download first
                downloadVideoFile();
            } else {
                shareToMessenger(m_savedDCIMFile.getAbsolutePath(), 5, mShareWithLink);
            }
        }
    }

    @SuppressLint("CheckResult")
    private void downloadVideoFile() {

        KLog.info(TAG, "start download");
        // Null when the cache folder is missing or the url is empty. In that case nothing happens
        // and no dialog is shown.
        File tmpFile = getOriginalVideoFile();
        if (tmpFile == null) {
            KLog.debug(TAG, "Original Video Error??? $mRecVideoBean");
            return;
        }
        // A missing file or an empty one of zero length is downloaded again. A non-empty cached
        // file is reused without going to the network.
        if (!tmpFile.exists() || tmpFile.length() <= 0) {
            showProgressDialog();
            m_downloadDisposable = DownloadMgr.getIns().downloadWithProgress(m_shareIntent.getUrl(), tmpFile.getAbsolutePath(), true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(fileInfo -> {
                                    // Drops the updates once the fragment is detached, because the
                                    // dialog and the share both need the activity.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    if (!getActivity().isDestroyed()) {
                                        updateProgress(fileInfo.mProgress);
                                    }
                                    // The final emission carries the file; earlier ones only move
                                    // the progress bar.
                                    if (fileInfo.mIsDone) {//finish
                                        downloadVideoFinish(fileInfo.mFile);
                                    }
                            }
                            , throwable -> {
                                // On failure the dialog closes and an error toast appears, but
                                // only while the activity is alive; the error is logged in every
                                // case.
                                if (getActivity() != null && !getActivity().isDestroyed()) {
                                    dismissDialog();
                                    NorToast.error(getActivity().getString(R.string.str_video_download_fail_please_retry));
                                }
                                KLog.error(TAG, "Download Error", throwable);
                            });
        } else {//file exist
            m_savedDCIMFile = tmpFile;
            // The file now exists, so this second pass takes the share branch and does not
            // download again.
            displayClick(m_curShareView);
        }
    }

    private void updateProgress(int progress) {
        if (m_progressDialog != null) {
            // Converts a percent in the range 0–100 into a fraction, e.g. 45 becomes 0.45.
            m_progressDialog.setProgress(((float) progress / 100f), false);
        }
    }

    private void downloadVideoFinish(File file) {
        dismissDialog();
        // A completed download without a usable file is treated as a failure, and the pending
        // share is dropped.
        if (file == null || !file.exists()) {
            NorToast.error(getActivity().getString(R.string.str_video_download_fail_please_retry));
            KLog.warn(TAG, "Download Error");
        } else {
            m_savedDCIMFile = file;
            // The downloaded copy is also saved to the gallery, just like the auto-save in
            // onCreate.
            trySaveDCIM(file);
            // Waits 300 ms after the dialog closes before repeating the share for the remembered
            // button.
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    displayClick(m_curShareView);
                }
            }, 300);
        }
    }

    protected void shareFaceBook(String filePath, String link) {
        if (getActivity() == null) {
            return;
        }
        // FileUtil.isImage picks the picture share or the video share for the same path.
        if (FileUtil.isImage(filePath)) {
            mFaceBookShareUtils.sharePic(filePath, link, faceBookShareListener);
        } else {
            mFaceBookShareUtils.shareVideo(filePath, link, faceBookShareListener);
        }
        // Reported as soon as the share is handed off, without waiting for a listener callback.
        EditHiddoReport.INSTANCE.shareSuccess(m_shareIntent);
    }

    protected void shareToWhatsapp(String filePath, int type, String link) {
        if (getActivity() == null) {
            return;
        }
        if (FileUtil.isImage(filePath)) {
            ShareUtils.sharePicWhatsapp(getActivity(), filePath, link);
        } else {
            ShareUtils.shareVideoWhatsapp(getActivity(), filePath, link);
        }
        EditHiddoReport.INSTANCE.shareSuccess(m_shareIntent);
    }

    protected void shareToInstagram(String filePath, String link) {
        if (getActivity() == null) {
            return;
        }
        if (FileUtil.isImage(filePath)) {
            ShareUtils.sharePicToInstagram(getActivity(), link, filePath);
        } else {
            ShareUtils.shareVideoToInstagram(getActivity(), link, filePath);
        }
        EditHiddoReport.INSTANCE.shareSuccess(m_shareIntent);
    }

    protected void shareToMessenger(String filePath, int type, String link) {
        if (getActivity() == null) {
            return;
        }
        if (FileUtil.isImage(filePath)) {
            ShareUtils.sharePicToMessenger(getActivity(), filePath, link);
        } else {
            ShareUtils.shareVideoToMessenger(getActivity(), filePath, link);
        }
        EditHiddoReport.INSTANCE.shareSuccess(m_shareIntent);
    }

    protected void shareToOtherApp(String filePath, String link) {
        if (getActivity() == null) {
            return;
        }
        // These package names are passed to OthersShareUtils.share together with the intent, and
        // that method decides how they are used.
        ArrayList<String> packNames = new ArrayList<String>();
        packNames.add("com.facebook.katana");
        packNames.add("com.instagram.android");
        packNames.add("com.whatsapp");
        packNames.add("com.ss.android.ugc.trill");
        packNames.add("com.facebook.orca");

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        if (FileUtil.isImage(filePath)) {
            intent.setType("image/*");
        } else {
            intent.setType("video/mp4");
        }
        String mShareWithLink = AppConfig.INSTANCE.getString("shell_share_with_link", "");
        // The config link goes in as EXTRA_TEXT only when it is non-empty. The link argument,
        // which is the same config value when called from displayClick, becomes EXTRA_TITLE.
        if (!mShareWithLink.isEmpty()) {
            intent.putExtra(Intent.EXTRA_TEXT, mShareWithLink);
        }
        intent.putExtra(Intent.EXTRA_STREAM, ShareUtils.getFileUri(getActivity(), filePath));
        intent.putExtra(Intent.EXTRA_TITLE, link);
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the file through the URI from
        // getFileUri. NEW_TASK starts it in its own task.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        OthersShareUtils.share(getActivity(), intent, packNames);
    }

    protected void shareToTiktok(String filePath, int type, String link) {
        if (getActivity() == null) {
            return;
        }

        // Remote config chooses the path ShareUtils takes for this share, and it is false by
        // default.
        boolean useTiktokShareSdk = AppConfig.INSTANCE.getBoolean("shell_use_tiktok_share_sdk", false);
        ShareUtils.shareVideoToTikTok(getActivity(), filePath, useTiktokShareSdk);
        EditHiddoReport.INSTANCE.shareSuccess(m_shareIntent);
    }

    private File getOriginalVideoFile() {
        File tmpPath = AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.TEMP);
        if (tmpPath == null || !tmpPath.exists() || TextUtils.isEmpty(m_shareIntent.getUrl())) {
            return null;
        }
        String fileId = MD5Utils.getMD5String(m_shareIntent.getUrl());
        // The name is derived from the MD5 of the url, so the same url always maps to the same
        // cache file, and a finished earlier download is found again.
        String fileName = "video_" + fileId + ".mp4";
        File mp4File = new File(tmpPath, fileName);
        return mp4File;
    }

    private void dismissDialog() {
        if (m_progressDialog != null) {
            m_progressDialog.dismiss();
        }
    }

    private void showProgressDialog() {
        // A fragment that is not attached cannot show the dialog, so the download then runs with
        // no progress UI.
        if (!isAdded()) {
            return;
        }
        // Built once and reused for later downloads, so the cancel listener is set only one time.
        if (m_progressDialog == null) {
            m_progressDialog = new ProgressLoadingDialog.Builder()
                    .text(getActivity().getString(R.string.loading))
                    .canceledOnTouchOutside(false)
                    .build();
            m_progressDialog.setListener(new ProgressLoadingDialog.DialogListener() {
                @Override
                public void onDismiss() {
                }

                @Override
                public void onCancel() {
                    // Cancelling the dialog disposes the running download, so neither the finish
                    // callback nor the share runs.
                    if (m_downloadDisposable != null) {
                        m_downloadDisposable.dispose();
                    }
                    KLog.info(TAG, "Cancel download!");
                }
            });
        }
        // Resets the bar so a reused dialog does not start from the last download's progress.
        m_progressDialog.setProgress(0);
        m_progressDialog.show(this, TAG);
    }

    /**
     * Stores the intent under the key that onCreate reads back.
     */
    public static SharePostResultFragment newInstance(ShareIntent intent) {
        SharePostResultFragment fragment = new SharePostResultFragment();
        Bundle args = new Bundle();
        args.putParcelable("share_intent", intent);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asks for write and read storage access; the copy runs only when both are granted, and
     * otherwise a toast reports that saving is not possible.
     */
    private void trySaveDCIM(File file) {
        RequestPermissionHelper helper = new RequestPermissionHelper(this);
        helper.requestPermissionsWithCallback(new PermissionCallback() {
                                                  @Override
                                                  public void hasPermission() {
                                                      KLog.info(TAG, "sdcard permission has");
                                                      saveToDICM(file);
                                                  }

                                                  @Override
                                                  public void noPermission() {
                                                      KLog.info(TAG, "sdcard permission no");
                                                      ToastUtil.showToast(R.string.no_permission_to_save_dicm);
                                                  }
                                              }
                , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Gives up when the fragment has no activity. Otherwise the watermark service copies the file
     * into the gallery.
     */
    private void saveToDICM(File mSavedDCIMFile) {
        if (getActivity() == null) {
            KLog.warn(TAG, "saveToDICM() Host Activity is null");
            return;
        }

        IVideoWatermarkService iVideoWatermarkService = Axis.Companion.getService(IVideoWatermarkService.class);
        //noinspection ConstantConditions
        iVideoWatermarkService.copy2DCIM(mSavedDCIMFile);
    }
}
