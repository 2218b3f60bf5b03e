/*
 * Base for edit-result fragments. Subclasses override the empty click handlers, the video path and
 * the auto-pause player hook. This class sizes the preview area, builds time stamps, pauses and
 * resumes the preview while scrolling, rescans saved media and runs the watermark export used for
 * sharing. shareToInstagram fetches the watermark service once and attaches mExportListener, whose
 * callbacks drive the single progress dialog in mLoadingDialog and pass the finished file to
 * ShareUtils with the options cached before the export. onDestroy detaches that listener and drops
 * the service.
 */
package mt.share;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.yy.wallpaper.MediaWallpaperService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mt.service.template.IVideoWatermarkService;
import mt.share.base.BaseFragmentWrapper;
import mt.share.hiido.EditHiddoReport;
import mt.share.util.ShareUtils;
import mt.util.BasicConfig;
import mt.util.DensityUtils;
import mt.util.IWatchActivityScroll;
import mt.util.MaterialMediaPlayerProtocol;
import mt.util.NetworkUtil;
import mt.util.RuntimeContext;
import mt.util.log.MLog;
import mt.util.toast.NorToast;
import mt.util.toast.ToastUtil;
import mt.util.widget.dialog.ProgressLoadingDialog;

import tv.athena.core.axis.Axis;

/**
 * 编辑结果页基类，存放一些需要重复使用的方法
 */

public abstract class MaterialEditResultBaseFragment extends BaseFragmentWrapper implements IWatchActivityScroll {

    /**
     * Dialog size in dp, converted with dip2px when the dialog is built.
     */
    private static final int PROGRESS_DIALOG_WIDTH = 170;
    private static final int PROGRESS_DIALOG_HEIGHT = 100;

    protected String mBiName = "";

    /**
     * Set only when onScroll pauses a preview that was playing, so scrolling back into view
     * resumes only that playback and not a preview that was already paused.
     */
    boolean videoPlayerNeedResume = false;   // 是否需要恢复播放
    private ProgressLoadingDialog mLoadingDialog = null;    // 进度条dialog
    private int mTrailerWidth;      // 使用时，只需注意宽高比
    private int mTrailerHeight;

    private boolean mIsPosting;

    private IVideoWatermarkService watermarkService;

    private void hideLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.hide();
        }
    }

    /**
     * Dismissal clears mLoadingDialog so the next showProgressDialog builds a new dialog. The
     * dialog is cancelable, so cancelling it stops the running export.
     */
    private ProgressLoadingDialog.DialogListener dialogListener = new ProgressLoadingDialog.DialogListener() {
        @Override
        public void onDismiss() {
            mLoadingDialog = null;
        }

        @Override
        public void onCancel() {
            watermarkService.cancel();
        }
    };

    /**
     * 设置默认的尺寸
     */
    private void setTrailerAreaDefaultParams() {
        // The width comes from the display and the height from the DensityUtils width, each minus
        // 20dp. fitTrailerAreaLayoutParams treats both values as upper bounds.
        mTrailerWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth() - DensityUtils.dp2px(20);
        mTrailerHeight = DensityUtils.getWidthPx() - DensityUtils.dp2px(20);
    }

    public void autoSave2DCIM(File file) {}

    /**
     * 保存到相册
     */
    public void btnSaveClick() {}

    /**
     * 保存并发送到动态的点击事件
     */
    public void btnSaveAndPostMomentClick() {}

    /**
     * 发送点击事件
     */
    public void btnShareClick(View v) {};

    public String getVideoPath() {
        return "";
    }

    protected void fitTrailerAreaLayoutParams(int width, int height, View playerArea) {
        setTrailerAreaDefaultParams();
        int areaWidth;
        int areaHeight;
        // A zero dimension would divide by zero below, so the default box is used as it is.
        if(width == 0 || height == 0){
            //预览图高宽不存在时使用默认值
            areaWidth =  mTrailerWidth;
            areaHeight = mTrailerHeight;
        }else{
            //  1, 先按照默认尺寸计算
            areaWidth = mTrailerWidth;
            // Example with a 1000 by 1000 default box and a 1080x1920 source: height =
            // 1000*1920/1080 = 1777, which is over 1000. The height is capped at 1000 and the
            // width becomes 1000*1080/1920 = 562 after integer division.
            areaHeight = areaWidth * height / width;
            //2, 高度大于默认尺寸
            if (areaHeight > mTrailerHeight) {
                areaHeight = mTrailerHeight;
                areaWidth = areaHeight * width / height;
            }
        }
        if (playerArea != null) {
            playerArea.getLayoutParams().width = areaWidth;
            playerArea.getLayoutParams().height = areaHeight;
            playerArea.requestLayout();
        }
    }

    @SuppressLint("SimpleDateFormat")
    protected String formatDate(){
        // Gives a 15-character stamp: eight date digits, a hyphen, then six time digits in 24-hour
        // form.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault());
        return sdf.format(new Date());
    }

    // 分享结果监听
    private IVideoWatermarkService.ExportListener mExportListener = new IVideoWatermarkService.ExportListener() {

        @Override
        public void onSuccess(File video) {
            hideLoadingDialog();

            FragmentActivity activity = getActivity();
            if (activity != null) {
                // Compares references, so only a file that is the service's own ins-marked output
                // is shared. It is shared with the options that shareToInstagram cached.
                if (watermarkService != null && watermarkService.getInsMarkedVideoFile() == video) {
                    ShareUtils.shareVideoToInstagram(activity, ShareUtils.getCacheShareContent(), video.getAbsolutePath());
                }
            }
        }

        @Override
        public void onProgress(int progress) {
            // Runs on every progress update. showProgressDialog reuses the existing dialog and
            // returns early while it is shown, so repeated calls do not stack dialogs.
            showProgressDialog(R.string.str_loading);
        }

        @Override
        public void onError(Throwable ex) {
            hideLoadingDialog();
            ToastUtil.showToast(R.string.share_error);
        }
    };

    public boolean isPostingMoment(){
        return mIsPosting;
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    private void checkNotificationPermissionAndFinish() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaching the listener stops export callbacks from reaching this fragment once it is
        // destroyed. A later share fetches and initialises a fresh service.
        if (watermarkService != null) {
            watermarkService.removeListener(mExportListener);
            watermarkService = null;
        }
    }

    private void showProgressDialog(int strResId) {
        // The dialog needs a host activity, so nothing is shown before attach or after detach.
        if (getActivity() == null || isDetached()) {
            return;
        }
        MLog.info("MaterialEditResultBase", "showProgressDialog");
        if (mLoadingDialog == null) {
            ProgressLoadingDialog.Builder builder = new ProgressLoadingDialog.Builder()
                    .width(DensityUtils.dip2px(PROGRESS_DIALOG_WIDTH))
                    .height(DensityUtils.dip2px(PROGRESS_DIALOG_HEIGHT))
                    .text(getString(strResId))
                    .indeterminate(true)
                    .canceledOnTouchOutside(false)
                    .cancelable(true);
            mLoadingDialog = builder.build();
            mLoadingDialog.setListener(dialogListener);
        }
        // Updates the text on a reused dialog, because the builder text applies only when the
        // dialog is first created.
        if (strResId > 0) {
            mLoadingDialog.setProgressText(getString(strResId));
        }
        // Avoids a second show call while the dialog is already on screen.
        if (mLoadingDialog.isAdded() && mLoadingDialog.isVisible()) {
            return;
        }
        mLoadingDialog.show(this, "SharingDialog");
    }

    @Override
    public void onScroll(int scrollY) {
        MaterialMediaPlayerProtocol player = onReturnMaterialMediaPlayerProtocolForAutoPause();
        if (player == null) {
            return;
        }
        // Pauses the preview when no part of it is visible and resumes it when it comes back.
        // Player exceptions are only printed, so scrolling goes on regardless.
        if (!player.getVisibleRect(new Rect())) {
            // 不可见
            try {
                // 暂停
                if (player.isPlaying()) {
                    player.pausePreview();
                    videoPlayerNeedResume = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (videoPlayerNeedResume && !player.isPlaying()) {
            // 可见
            try {
                player.forceResumePreview();
                videoPlayerNeedResume = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected MaterialMediaPlayerProtocol onReturnMaterialMediaPlayerProtocolForAutoPause() {
        return null;
    }

    protected void saveAndPostMomentClick() {
        // A network type of -1 shows the no-network error. Nothing else happens here; subclasses
        // add the posting logic.
        if (NetworkUtil.getNetWorkType() == -1) {
            NorToast.error(R.string.str_null_network);
        }
    }

    public void scanFile(File imageFile) {
        try {
            // The scan broadcast is always sent. Any failure, including a null activity, is caught
            // and only printed.
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
            // On API 19 and above the file is also scanned through MediaScannerConnection. Older
            // versions get a media-mounted broadcast for the file.
            if (Build.VERSION.SDK_INT >= 19) {
                MediaScannerConnection.scanFile(RuntimeContext.getApplicationContext(),
                        new String[]{imageFile.getAbsolutePath()}, null, null);
            } else {
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(imageFile)));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    protected void shareToInstagram(File file, String options) {
        // The service is fetched and initialised only on the first call. Later calls skip init, so
        // the service keeps the file it was first given.
        if (watermarkService == null) {
            watermarkService = Axis.Companion.getService(IVideoWatermarkService.class);
            watermarkService.init(null, file, 0);
            watermarkService.addListener(mExportListener);
        }
        // Cached first so that onSuccess can read the options with getCacheShareContent once the
        // export finishes.
        ShareUtils.cacheShareContent(options);
        watermarkService.exportInsMarkedVideo("");
        // Reported as soon as the export starts, before any export result is known.
        EditHiddoReport.INSTANCE.shareSuccess(null);
    }

    protected void shareToWallpaper(File file, String options) {
        // Hands the file path and the current activity to MediaWallpaperService to set the file as
        // the wallpaper.
        MediaWallpaperService.Companion.setWallpaper(file.getAbsolutePath(), getActivity());

    }
}
