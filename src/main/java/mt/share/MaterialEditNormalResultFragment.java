/*
 * Shows a finished material image, copies it once into the result-image cache directory and hands
 * that copy to share targets. initData reads the ShareIntent from the arguments. A network URL is
 * downloaded through FileLoader, which calls back into onLoadingComplete or onLoadingFailed on
 * this fragment. A local path is shown by Glide and copied at once. saveToDICM sets
 * mSavedDCIMFile, and each share button needs that file to exist; if it does not, the button shows
 * a toast and starts the download again. A permission grant re-runs the save, and onDestroy
 * deletes the downloaded temp file.
 */
package mt.share;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.wallpaper.MediaWallpaperService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import mt.service.billing.IBillingProxyService;
import mt.service.billing.IBillingService;
import mt.share.hiido.EditHiddoReport;
import mt.share.util.FaceBookShareUtils;
import mt.share.util.OthersShareUtils;
import mt.share.util.ShareIntent;
import mt.share.util.ShareUtils;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import mt.util.BitmapUtil;
import mt.util.FileUtil;
import mt.util.MD5Utils;
import mt.util.MaterialMediaPlayerProtocol;
import mt.util.PermissionCheckUtil;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.fileloader.LoadingListener;
import mt.util.image.IImageService;
import mt.util.thread.TaskExecutor;
import mt.util.toast.NorToast;
import mt.util.widget.ImageLoadErrorLayout;
import mt.util.xml.CommonUtils;

import tv.athena.config.manager.AppConfig;
import tv.athena.core.axis.Axis;
import tv.athena.klog.api.KLog;

public class MaterialEditNormalResultFragment extends MaterialEditResultBaseFragment
        implements View.OnClickListener, LoadingListener {

    private static final String TAG = "MaterialEditNormalResultFragment";

    /**
     * One request code is used both when asking for storage permission and when matching the
     * answer in onRequestPermissionsResult, so a grant can trigger the save.
     */
    private static final int REQUEST_CODE_SD = 2;

    ImageView mPreviewPicSdv;
    ImageLoadErrorLayout mLoadFailLayout;


    /**
     * Filled from the decoded image bounds in saveToDICM and read in onClick; both stay 0 until a
     * save gets past its guards.
     */
    private int mixImageWidth;
    private int mixImageHeight;
    /**
     * Source image: either the downloaded cache file or the local path from the ShareIntent; it is
     * the input to saveToDICM and removeTmp.
     */
    private File mMixImgFile;
    /**
     * Guards saveToDICM so the copy is made once; it is set before copying and reset to false on
     * IOException so a later call can try again.
     */
    private boolean mHasSaved = false;

    /**
     * The copy in the result-image directory, assigned only after a successful copy; every share
     * branch checks that it is non-null and still exists.
     */
    private File mSavedDCIMFile;
    private TextView mShareTipsTv;


    /**
     * Set by doDownloadImage and read in onLoadingComplete to decide whether the finished download
     * is copied; every call shown passes true.
     */
    private boolean mSavedToDCIM = false;


    private String shareShortLink = null;

    private ShareIntent mShareIntent;

    private FaceBookShareUtils faceBookShareUtils;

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


    /**
     * The ShareIntent is stored under "share_intent", the key initData reads back; without it
     * initData throws IllegalArgumentException.
     */
    public static MaterialEditNormalResultFragment newInstance(ShareIntent shareIntent) {
        MaterialEditNormalResultFragment fragment = new MaterialEditNormalResultFragment();
        Bundle args = new Bundle();
        args.putParcelable("share_intent", shareIntent);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Passes this fragment and REQUEST_CODE_SD to the helper, so any permission answer comes back
     * to onRequestPermissionsResult with that code.
     */
    private boolean checkPermission() {
        return PermissionCheckUtil.checkSdPermission(MaterialEditNormalResultFragment.this.getActivity(), this, REQUEST_CODE_SD);
    }

    @Override
    protected int getRootLayoutId() {
        return R.layout.material_edit_normal_result_fragment;
    }

    @Override
    protected MaterialMediaPlayerProtocol onReturnMaterialMediaPlayerProtocolForAutoPause() {
        return null;
    }

    @Override
    protected void initView() {
        mPreviewPicSdv = findView(R.id.preview_pic_sdv);
        mLoadFailLayout = findView(R.id.load_fail_layout);
        // Looked up in the hosting activity, not in the fragment's own view, so the activity
        // layout must contain share_tips_tv.
        mShareTipsTv = getActivity().findViewById(R.id.share_tips_tv);
        mPreviewPicSdv.setOnClickListener(this);
        faceBookShareUtils = new FaceBookShareUtils(getActivity());
    }

    @Override
    protected void initListener() {
        // Retry hides the failure layout, shows loading and restarts the download with copying
        // turned on.
        mLoadFailLayout.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideFailLayout();
                showLoadingView();
                doDownloadImage(mShareIntent.getUrl(), true);
            }
        });
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            mShareIntent = getArguments().getParcelable("share_intent");
        }
        if (mShareIntent == null) {
            throw new IllegalArgumentException("shareintent must not be null");
        }
        // A network URL is downloaded asynchronously, any other non-empty value is treated as a
        // local file path, and an empty URL leaves both the preview and mMixImgFile unset.
        if (URLUtil.isNetworkUrl(mShareIntent.getUrl())) {
            doDownloadImage(mShareIntent.getUrl(), true);
        } else if (!TextUtils.isEmpty(mShareIntent.getUrl())) {
            ((RequestBuilder) Glide.with(MaterialEditNormalResultFragment.this).load(mShareIntent.getUrl()).fitCenter()).into(mPreviewPicSdv);
            // For a local url, mMixImgFile is the file at that path itself, not a cache copy, so
            // onDestroy leaves it alone.
            mMixImgFile = new File(mShareIntent.getUrl());
            // A local file gets no download callback, so it is copied right away here.
            saveToDICM(mMixImgFile);
        }
        // If permission is still missing, the answer later reaches onRequestPermissionsResult,
        // which saves mMixImgFile; for a network URL that field stays null until the download
        // completes.
        checkPermission();
    }

    /**************************************Button click*******************************************/

    @Override
    public void btnShareClick(View view) {
        // Permission is checked first, then clicks within 1000 ms of the last one are dropped.
        if (!checkPermission()) {
            return;
        }
        if (CommonUtils.isFastClick(1000)) {
            return;
        }

        // Keys 4, 6 and 7 are added only when their values are non-null; keys 1 to 3 are added
        // whenever mShareIntent is present.
        Property property = new Property();
        if (mShareIntent != null) {
            property.putString("key1", mShareIntent.getBiID());
            property.putString("key2", mShareIntent.getNeedPay());
            property.putString("key3", mShareIntent.getUserIsVip());
            if (mShareIntent.getBlStrategy() != null) {
                property.putString("key4", mShareIntent.getBlStrategy());
            }
            if (mShareIntent.getDispatchID() != null) {
                property.putString("key6", mShareIntent.getDispatchID());
            }
            if (mShareIntent.getStrategy() != null) {
                property.putString("key7", mShareIntent.getStrategy());
            }
        }

        IBillingService billingService = Axis.Companion.getService(IBillingProxyService.class);

        if (billingService != null) {
            // Purchase state is reported as "1" or "0", and key5 is left out when no billing
            // service is registered.
            property.putString("key5", billingService.isPurchased() ? "1" : "0");
        }

        // The report is sent before the button id is examined, so it is also sent for clicks that
        // end in the missing-file toast.
        HiidoSDK.instance().reportKV(0, "20000", "0004", property);

        // Read once with an empty default and passed to most targets; the Instagram branch passes
        // "" instead, and shareToOtherApp reads the config again itself.
        String shareLink = AppConfig.INSTANCE.getString("shell_share_with_link", "");
        int i = view.getId();
        if (i == R.id.share_facebook) {
            // All seven branches follow the same rule: share the copied file if it exists,
            // otherwise show a toast and call retryDownload.
            if (mSavedDCIMFile != null && mSavedDCIMFile.exists()) {
                shareFaceBook(mSavedDCIMFile.getAbsolutePath(), shareLink);
            } else {
                NorToast.text(R.string.str_load_fail_and_click_to_refresh);
                retryDownload();
            }
        } else if (i == R.id.share_whatsapp) {
            if (mSavedDCIMFile != null && mSavedDCIMFile.exists()) {
                shareToWhatsapp(mSavedDCIMFile.getAbsolutePath(), shareLink);
            } else {
                NorToast.text(R.string.str_load_fail_and_click_to_refresh);
                retryDownload();
            }
        } else if (i == R.id.share_instagram) {
            if (mSavedDCIMFile != null && mSavedDCIMFile.exists()) {
                shareToInstagram(mSavedDCIMFile, "");
            } else {
                NorToast.text(R.string.str_load_fail_and_click_to_refresh);
                retryDownload();
            }
        } else if (i == R.id.share_tiktok) {
            if (mSavedDCIMFile != null && mSavedDCIMFile.exists()) {
                shareToTikTok(mSavedDCIMFile.getAbsolutePath(), shareLink);
            } else {
                NorToast.text(R.string.str_load_fail_and_click_to_refresh);
                retryDownload();
            }
        } else if (i == R.id.share_messenger) {
            if (mSavedDCIMFile != null && mSavedDCIMFile.exists()) {
                shareToMessenger(mSavedDCIMFile.getAbsolutePath(), shareLink);
            } else {
                NorToast.text(R.string.str_load_fail_and_click_to_refresh);
                retryDownload();
            }
        } else if (i == R.id.share_wallpaper) {
            if (mSavedDCIMFile != null && mSavedDCIMFile.exists()) {
                shareToWallpaper(mSavedDCIMFile.getAbsolutePath(), shareLink);
            } else {
                NorToast.text(R.string.str_load_fail_and_click_to_refresh);
                retryDownload();
            }
        } else if (i == R.id.share_others) {
            if (mSavedDCIMFile != null && mSavedDCIMFile.exists()) {
                shareToOtherApp(mSavedDCIMFile.getAbsolutePath());
            } else {
                NorToast.text(R.string.str_load_fail_and_click_to_refresh);
                retryDownload();
            }
        }
    }

    /**
     * Re-downloads only network URLs, so when a local-path copy is missing the click shows only
     * the toast.
     */
    private void retryDownload() {
        if (URLUtil.isNetworkUrl(mShareIntent.getUrl())) {
            doDownloadImage(mShareIntent.getUrl(), true);
        }
    }

    /**************************************Button click End***************************************/

    /**************************************SHARE IN OTHER WAY*************************************/

    protected void shareFaceBook(String path, String shareLink) {
        if (getActivity() == null) {
            return;
        }
        // FileUtil.isImage on the path chooses between a picture share and a video share.
        if (FileUtil.isImage(path)) {
            faceBookShareUtils.sharePic(path, shareLink, faceBookShareListener);
        } else {
            faceBookShareUtils.shareVideo(path, shareLink, faceBookShareListener);
        }
        // The share is reported as successful as soon as it is handed off, without waiting for a
        // listener callback.
        EditHiddoReport.INSTANCE.shareSuccess(mShareIntent);
    }

    protected void shareToWhatsapp(String path, String shareLink) {
        if (getActivity() == null) {
            return;
        }
        ShareUtils.shareVideoWhatsapp(getActivity(), path, shareLink);
        EditHiddoReport.INSTANCE.shareSuccess(mShareIntent);
    }

    protected void shareToTikTok(String path, String shareLink) {
        if (getActivity() == null) {
            return;
        }
        // Config flag with default true, passed through to ShareUtils together with the file path.
        boolean shell_use_tiktok_share_sdk = AppConfig.INSTANCE.getBoolean("shell_use_tiktok_share_sdk", true);
        ShareUtils.shareImageToTikTok(getActivity(), path, shell_use_tiktok_share_sdk);
        EditHiddoReport.INSTANCE.shareSuccess(mShareIntent);
    }

    protected void shareToMessenger(String path, String shareLink) {
        if (getActivity() == null) {
            return;
        }
        ShareUtils.shareVideoToMessenger(getActivity(), path, shareLink);
        EditHiddoReport.INSTANCE.shareSuccess(mShareIntent);
    }

    /**
     * Sets the file as wallpaper through MediaWallpaperService; unlike the other targets, it has
     * no activity check and sends no share report.
     */
    protected void shareToWallpaper(String path, String shareLink) {
        MediaWallpaperService.Companion.setWallpaper(path, getActivity());
    }

    protected void shareToOtherApp(String path) {
        if (getActivity() == null) {
            return;
        }
        // These five package names are passed to OthersShareUtils.share together with the send
        // intent.
        ArrayList<String> list = new ArrayList<>();
        list.add("com.facebook.katana");
        list.add("com.instagram.android");
        list.add("com.whatsapp");
        list.add("com.ss.android.ugc.trill");
        list.add("com.facebook.orca");
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);

        if (FileUtil.isImage(path)) {
            shareIntent.setType("image/*");
        } else {
            shareIntent.setType("video/mp4");
        }

        String shareWithLink = AppConfig.INSTANCE.getString("shell_share_with_link", "");
        // The link goes into EXTRA_TEXT only when the config value is non-empty.
        if (!shareWithLink.isEmpty()) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareWithLink);
        }

        // The content URI comes from ShareUtils.getFileUri; FLAG_GRANT_READ_URI_PERMISSION lets
        // the receiving app read it, and FLAG_ACTIVITY_NEW_TASK starts that app in its own task.
        Uri uri = ShareUtils.getFileUri(getActivity(), path);

        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        OthersShareUtils.share(getActivity(), shareIntent, list);
    }
    /**************************************SHARE IN OTHER WAY END*********************************/

    /**************************************MIX,DOWNLOAD AND SAVE IMAGE PROGRESS*******************/

    private void doDownloadImage(String url, boolean toDCIM) {
        KLog.logFormat(TAG, "doDownloadImage %s %b", url, toDCIM);
        // An empty URL returns before any state changes, so neither the loading view nor
        // mSavedToDCIM is touched.
        if (TextUtils.isEmpty(url)) return;
        // Stored before the download starts so that onLoadingComplete, which arrives later, knows
        // whether to copy.
        mSavedToDCIM = toDCIM;
        showLoadingView();
        File dstFileCache = AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.TEMP);
        // The file name is the MD5 of the URL inside the TEMP cache directory, so downloading the
        // same URL twice writes to the same path.
        final String imageFileName = MD5Utils.getMD5String(url);
        File dstCacheFile = new File(dstFileCache, imageFileName);
        String dstPath = dstCacheFile.getAbsolutePath();
        // This fragment is the LoadingListener, so completion and failure arrive in
        // onLoadingComplete and onLoadingFailed.
        FileLoader.INSTANCE.downloadFile(dstPath, url, this);
    }


    private void saveToDICM(File file) {
        KLog.logFormat(TAG, "saveToDICM %s", file);
        if (getActivity() == null) return;
        // Without permission it returns before mHasSaved is set, so the save can run again after
        // onRequestPermissionsResult reports a grant.
        if (!PermissionCheckUtil.checkSdPermission(getActivity(), REQUEST_CODE_SD)) {
            return;
        }

        // A missing source file shows an error toast and leaves mHasSaved false.
        if (file == null || !file.exists()) {
            NorToast.error(R.string.str_save_image_fail);
            return;
        }

        if (mHasSaved) return;
        mHasSaved = true;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the image size without allocating pixels; on a decode
        // failure outWidth and outHeight are -1, which onClick's greater-than-zero check filters
        // out.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        mixImageWidth = options.outWidth;
        mixImageHeight = options.outHeight;
        String fileName = createMixedFileName(file);
        File imgDir = AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.MATERIAL_RESULT_IMAGE);
        File imgFile = new File(imgDir, fileName);
        KLog.log(TAG, "saved file " + imgFile);
        try {
            // mSavedDCIMFile is assigned only after copyFile returns, so a failed copy leaves the
            // share buttons on their missing-file branch.
            FileUtil.copyFile(file, imgFile);
            mSavedDCIMFile = imgFile;
            scanFile(imgFile);
            // scanFile is called for both the new file and its directory.
            scanFile(imgDir);
            updateShareTvSuccess();
        } catch (IOException e) {
            e.printStackTrace();
            updateShareTvFail();
            // Clearing the flag allows a later permission grant or download to try the copy again.
            mHasSaved = false;
        }
    }

    private String createMixedFileName(File file) {
        // For example, an mBiName of "cat" gives "cat_", then formatDate(), a dot and the type
        // from BitmapUtil.getImageType; an empty name falls back to "biugo".
        return (TextUtils.isEmpty(mBiName) ? "biugo" : mBiName) + "_" + formatDate() + "." + BitmapUtil.getImageType(file.getAbsolutePath());
    }


    /**************************************BUTTON CLICK*******************************************/

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.preview_pic_sdv) {
            // Tapping the preview also asks for storage permission when it is missing.
            if (!checkPermission()) {
                return;
            }
            if (mShareIntent.getUrl() != null) {
                int sourceImageWidth = 0;
                int sourceImageHeight = 0;
                if (mixImageWidth > 0 && mixImageHeight > 0) {
                    sourceImageWidth = mixImageWidth;
                    sourceImageHeight = mixImageHeight;
                }
                int width = 0;
                int height = 0;
                if (sourceImageWidth > 0 && sourceImageHeight > 0) {
                    final float sourceImageRatio = sourceImageWidth / (sourceImageHeight * 1.0f);
                    int viewWidth = view.getMeasuredWidth();
                    int viewHeight = view.getMeasuredHeight();
                    if (sourceImageRatio > viewWidth / (viewHeight * 1.0f)) {
                        width = viewWidth;
                        height = (int) (width / sourceImageRatio);
                        int offX = 0;
                        int offY = (viewHeight - height) / 2;
                    } else {
                        height = viewHeight;
                        width = (int) (height * sourceImageRatio);
                        int offX = (viewWidth - width) / 2;
                        int offY = 0;
                    }
                } else {
                    width = view.getMeasuredWidth();
                    height = view.getMeasuredHeight();
                    int offX = 0;
                    int offY = 0;
                }
            }
        }
    }

    @Override
    public void btnSaveClick() {

    }

    @Override
    public void btnSaveAndPostMomentClick() {

    }


    /**************************************Result view change*****************************************/

    private void hideFailLayout() {
        mLoadFailLayout.setVisibility(View.GONE);
    }

    private void showFailLayout() {
        mLoadFailLayout.setVisibility(View.VISIBLE);
    }

    private void updateShareTvSuccess() {
        mShareTipsTv.setText(R.string.file_is_save_to_gallery);
    }

    private void updateShareTvFail() {
        mShareTipsTv.setText(R.string.str_save_image_fail);
    }

    /***************************************IMAGE LOADING LISTENER********************************/

    @Override
    public void onLoadingStarted(String url) {

    }

    @Override
    public void onLoadingProgressUpdate(String url, int progress) {

    }

    @Override
    public void onLoadingComplete(String url, String filePath) {
        KLog.logFormat(TAG, "onLoadingComplete %s %s %b", url, filePath, isActive());
        // The download can finish after the fragment is no longer active, and then no UI or file
        // work is done.
        if (!isActive()) return;
        //hide loading
        hideLoadingView();
        //hide tips
        hideFailLayout();

        // Points at the cache file returned by FileLoader; onDestroy deletes this file because the
        // URL is a network one.
        mMixImgFile = new File(filePath);
        IImageService imageService = Axis.Companion.getService(IImageService.class);
        if (imageService != null) {
            // The preview is shown only when an IImageService is registered.
            imageService.universalLoadUrl(mMixImgFile.getAbsolutePath(), mPreviewPicSdv, 0, -1);
        }
        if (mSavedToDCIM) {
            saveToDICM(mMixImgFile);
        }
    }

    @Override
    public void onLoadingFailed(String url, String filePath) {
        // On failure the loading view gives way to the retry layout, and the tips text shows the
        // save-failed message.
        if (!isActive()) return;
        hideLoadingView();
        showFailLayout();
        updateShareTvFail();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deletion runs on a pool thread, after the fragment is already being destroyed. Only a
        // downloaded copy is deleted.
        if (URLUtil.isNetworkUrl(mShareIntent.getUrl())) {
            removeTmp(mMixImgFile);
        }
        if (faceBookShareUtils != null) {
            faceBookShareUtils.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded so FaceBookShareUtils receives results from the activities it starts.
        super.onActivityResult(requestCode, resultCode, data);
        if (faceBookShareUtils != null) {
            faceBookShareUtils.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void removeTmp(final File file) {
        // The existence check is made on the calling thread, and the delete itself runs on a pool
        // thread.
        if (mMixImgFile != null && mMixImgFile.exists()) {
            TaskExecutor.runInPoolThread(new Runnable() {
                @Override
                public void run() {
                    FileUtil.deleteFile(file);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_SD) {
            // An empty grantResults array counts as a denial, and only the first result is
            // checked.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                NorToast.error(R.string.str_sdcard_permission_tips);
            } else if (mMixImgFile != null) {
                saveToDICM(mMixImgFile);
            }
        }
    }
}
