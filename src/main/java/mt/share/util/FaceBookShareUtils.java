/*
 * Shares pictures, links and videos to Facebook through the SDK's ShareDialog, and for pictures
 * and videos falls back to ShareUtils intent sharing when the dialog class cannot load. Each share
 * method checks its input, builds SDK content with a hashtag and tests canShow. If that fails, it
 * checks that the Facebook app is installed and may launch it. It then shows the dialog and
 * registers a CustomFacebookCallback that relays the outcome to a FaceBookShareListener. The host
 * must forward onActivityResult for results to arrive and call onDestroy to unregister. A video
 * share that ends in error retries through a direct share intent.
 */
package mt.share.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;

import mt.util.BasicConfig;
import mt.util.FileUtil;
import mt.util.R;
import mt.util.RuntimeContext;
import mt.util.StringUtil;
import mt.util.http.DiskCache;
import mt.util.toast.NorToast;

import tv.athena.klog.api.KLog;

public class FaceBookShareUtils {
    private static final String TAG = "FaceBookShareUtils";

    /**
     * Null only when the Activity constructor fails to load the SDK; the other constructors always
     * create it.
     */
    private ShareDialog shareDialog;
    /**
     * Cleared only by the Activity constructor; the SDK-based methods check it first and return or
     * fall back before touching shareDialog.
     */
    private boolean useSDK = true;

    public interface FaceBookShareListener {
        public void onSuccess();

        public void onCancel();

        public void onError(Exception e);
    }

    /**
     * Delivers dialog results to the registered callback once the host forwards its activity
     * result.
     */
    protected CallbackManager mCallbackManager;

    /**
     * Used to resolve file URIs and as the context for the intent fallback after a failed video
     * share.
     */
    private Activity mActivity;

    public FaceBookShareUtils(Activity activity) {
        mCallbackManager = CallbackManager.Factory.create();
        try {
            // falls back to intent sharing when the Facebook SDK is missing
            Class.forName("com.facebook.share.widget.ShareDialog");
            shareDialog = new ShareDialog(activity);
        } catch (Exception | LinkageError e) {
            // LinkageError: the SDK is there but was never initialised (no app id), so its classes fail to load
            e.printStackTrace();
            useSDK = false;
        }
        mActivity = activity;
    }

    /**
     * Unlike the Activity constructor, this one does not guard the SDK load, so useSDK stays true.
     */
    public FaceBookShareUtils(Fragment fragment) {
        mCallbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(fragment);
        mActivity = fragment.getActivity();
    }

    /**
     * Takes a CallbackManager from the caller, so results can be routed through a manager the
     * activity already owns.
     */
    public FaceBookShareUtils(Activity activity, CallbackManager callbackManager) {
        mCallbackManager = callbackManager;
        shareDialog = new ShareDialog(activity);
        mActivity = activity;
    }

    /**
     * Must be called from the host's onActivityResult, otherwise the registered
     * CustomFacebookCallback never receives the share outcome.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!useSDK) {
            return;
        }
        if (shareDialog == null) {
            return;
        }
        // The result is forwarded only when requestCode equals shareDialog.getRequestCode().
        if (shareDialog.getRequestCode() == requestCode && mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Unregisters the callback on the dialog's request code so the manager no longer holds the
     * listener; only done when the manager is a CallbackManagerImpl.
     */
    public void onDestroy() {
        if (!useSDK) {
            return;
        }
        if (mCallbackManager instanceof CallbackManagerImpl) {
            ((CallbackManagerImpl) mCallbackManager).unregisterCallback(shareDialog.getRequestCode());
        }
    }

    public void sharePic(String filePath, FaceBookShareListener listener) {
        sharePic(filePath, "", listener);
    }

    public void newSharePic(String filePath, FaceBookShareListener listener) {
        newSharePic(filePath, "", "", listener);
    }

    /**
     * The hashtag is the fixed prefix plus each non-empty tag after a space; for example,
     * contentTag "cat" with an empty categoryTag gives the prefix + " cat". The fallback passes
     * only contentTag to ShareUtils.
     */
    public void newSharePic(String filePath, String contentTag, String categoryTag, FaceBookShareListener listener) {
        if (!useSDK) {
            ShareUtils.sharePicFacebook(RuntimeContext.getApplicationContext(), filePath, contentTag);
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            if (listener != null) {
                listener.onError(new Exception("filePath is null"));
            }
            return;
        }

        // Only an empty path is reported as an error; whether the file exists is not checked here.
        Uri uri = Uri.fromFile(new File(filePath));

        SharePhoto build = new SharePhoto.Builder().setImageUrl(uri).build();
        String ht = "#Biugo";
        if (!StringUtil.isEmpty(contentTag)) {
            ht = ht + " " + contentTag;
        }

        if (!StringUtil.isEmpty(categoryTag)) {
            ht = ht + " " + categoryTag;
        }
        ShareHashtag tag = new ShareHashtag.Builder().setHashtag(ht).build();

        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(build).setShareHashtag(tag).build();
        // First check, then stop with a toast if the Facebook app is not installed, then launch
        // the app and check again; if it still cannot show, it returns without calling the
        // listener.
        boolean isSuccess = shareDialog.canShow(content);
        if (!isSuccess) {
            if (!checkFacebook()) {
                NorToast.error(R.string.facebook_not_install);
                return;
            }
            isSuccess = shareDialog.canShow(content);
        }
        if (!isSuccess) {
            openFacebookApp();
            isSuccess = shareDialog.canShow(content);
        }
        if (!isSuccess) {
            return;
        }

        // The callback is registered right after show; the result is only delivered later through
        // onActivityResult.
        if (mCallbackManager != null) {
            shareDialog.show(content);
            shareDialog.registerCallback(mCallbackManager, new CustomFacebookCallback(listener));
            // Recorded as soon as the dialog is shown, before any success or cancel result.
            ShareAccessHistory.INSTANCE.updateHistory(PlatformDef.Facebook);
        }
    }

    public void shareLinkUrl(String url, FaceBookShareListener listener) {
        shareLinkUrl(url, "", listener);
    }

    /**
     * Links have no intent fallback, so an unavailable SDK is reported to the listener as an
     * error.
     */
    public void shareLinkUrl(String url, String tag, FaceBookShareListener listener) {
        if (!useSDK) {
            if (listener != null) {
                listener.onError(new Exception("Facebook SDK unavailable"));
            }
            return;
        }
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onError(new Exception("url is null"));
            }
            return;
        }

        String tagStr = "#Biugo";
        if (!StringUtil.isEmpty(tag)) {
            tagStr = tagStr + " " + tag;
        }
        ShareHashtag st = new ShareHashtag.Builder().setHashtag(tagStr).build();

        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).setShareHashtag(st).build();

        boolean isSuccess = shareDialog.canShow(content);
        if (!isSuccess) {
            if (!checkFacebook()) {
                NorToast.error(R.string.facebook_not_install);
                return;
            }
            isSuccess = shareDialog.canShow(content);
        }
        if (!isSuccess) {
            openFacebookApp();
            isSuccess = shareDialog.canShow(content);
        }
        if (!isSuccess) {
            return;
        }
        // Inside, any callback left on this request code by an earlier share is unregistered
        // first, so only the new listener hears this result.
        if (mCallbackManager != null) {
            ((CallbackManagerImpl) mCallbackManager).unregisterCallback(shareDialog.getRequestCode());
            shareDialog.show(content);
            shareDialog.registerCallback(mCallbackManager, new CustomFacebookCallback(listener));
            ShareAccessHistory.INSTANCE.updateHistory(PlatformDef.Facebook);
        }
    }

    /**
     * Shares the link with no hashtag, and if canShow still fails after the install check, it
     * returns silently without launching the Facebook app.
     */
    public void shareLinkUrlWithNoTag(String url, FaceBookShareListener listener) {
        if (!useSDK) {
            if (listener != null) {
                listener.onError(new Exception("Facebook SDK unavailable"));
            }
            return;
        }
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onError(new Exception("url is null"));
            }
            return;
        }

        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build();

        boolean isSuccess = shareDialog.canShow(content);
        if (!isSuccess) {
            if (!checkFacebook()) {
                NorToast.error(R.string.facebook_not_install);
                return;
            }
            isSuccess = shareDialog.canShow(content);
        }
        if (!isSuccess) {
            return;
        }
        if (mCallbackManager != null) {
            ((CallbackManagerImpl) mCallbackManager).unregisterCallback(shareDialog.getRequestCode());
            shareDialog.show(content);
            shareDialog.registerCallback(mCallbackManager, new CustomFacebookCallback(listener));
            ShareAccessHistory.INSTANCE.updateHistory(PlatformDef.Facebook);
        }
    }


    public void sharePic(String filePath, String tag, FaceBookShareListener listener) {
        if (!useSDK) {
            ShareUtils.sharePicFacebook(RuntimeContext.getApplicationContext(), filePath, tag);
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            if (listener != null) {
                listener.onError(new Exception("filePath is null"));
            }
            return;
        }

        Uri uri = Uri.fromFile(new File(filePath));
        SharePhoto build = new SharePhoto.Builder().setImageUrl(uri).build();
        // No prefix here: an empty tag gives "" and a tag "x" gives " x", with a leading space.
        String tagStr = StringUtil.isEmpty(tag) ? "" : " " + tag;
        ShareHashtag st = new ShareHashtag.Builder().setHashtag(tagStr).build();
        ShareContent content;
        // A case-sensitive suffix test without a dot, so "a.gif" is shared as link content with
        // the file URI while "a.GIF" goes the photo route.
        if (filePath.endsWith("gif")) {
            content = new ShareLinkContent.Builder().setContentUrl(uri).setShareHashtag(st).build();
        } else {
            content = new SharePhotoContent.Builder().addPhoto(build).setShareHashtag(st).build();
        }
        boolean isSuccess = shareDialog.canShow(content);
        if (!isSuccess) {
            if (!checkFacebook()) {
                NorToast.error(R.string.facebook_not_install);
                return;
            }
            isSuccess = shareDialog.canShow(content);
        }
        if (!isSuccess) {
            openFacebookApp();
            isSuccess = shareDialog.canShow(content);
        }
        if (!isSuccess) {
            return;
        }

        if (mCallbackManager != null) {
            shareDialog.show(content);
            shareDialog.registerCallback(mCallbackManager, new CustomFacebookCallback(listener));
            ShareAccessHistory.INSTANCE.updateHistory(PlatformDef.Facebook);
        }
    }

    public void shareVideo(String filePath, FaceBookShareListener listener) {
        shareVideo(filePath, "", listener);
    }

    /**
     * filePath is final because the error handler below passes it to the intent fallback.
     */
    public void shareVideo(final String filePath, String tag, FaceBookShareListener listener) {
        if (!useSDK) {
            ShareUtils.shareVideoFacebook(RuntimeContext.getApplicationContext(), filePath, tag);
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            if (listener != null) {
                listener.onError(new Exception("filePath is null"));
            }
            return;
        }

        File file = new File(filePath);
        // A missing file ends the share silently, with no listener callback.
        if (!file.exists()) {
            return;
        }

        Uri fileUri = Uri.fromFile(file);

        ShareVideo video = new ShareVideo.Builder().setLocalUrl(fileUri).build();

        String tagStr = StringUtil.isEmpty(tag) ? "" : " " + tag;
        ShareHashtag st = new ShareHashtag.Builder().setHashtag(tagStr).build();

        ShareVideoContent content =
            new ShareVideoContent.Builder().setVideo(video).setShareHashtag(st).build();
        boolean isSuccess = shareDialog.canShow(content);
        if (!isSuccess) {
            if (!checkFacebook()) {
                NorToast.error(R.string.facebook_not_install);
                return;
            }
            isSuccess = shareDialog.canShow(content);
        }
        if (!isSuccess) {
            openFacebookApp();
            isSuccess = shareDialog.canShow(content);
        }
        if (!isSuccess) {
            return;
        }

        if (mCallbackManager != null) {
            // AUTOMATIC lets the SDK choose how to present the dialog.
            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
            shareDialog.registerCallback(mCallbackManager, new CustomFacebookCallback(new FaceBookShareListener() {
                @Override
                public void onSuccess() {
                    KLog.debug(TAG, "CustomFacebookCallback onSuccess");
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }

                @Override
                public void onCancel() {
                    KLog.debug(TAG, "CustomFacebookCallback onCancel");
                    if (listener != null) {
                        listener.onCancel();
                    }
                }

                @Override
                public void onError(Exception e) {
                    KLog.debug(TAG, "CustomFacebookCallback onError");
                    if (listener != null) {
                        listener.onError(e);
                    }
                    // Runs after the caller's onError, so the caller hears about the failure even
                    // though a retry through the share intent follows.
                    shareFBbyIntent(filePath);
                }
            }));
            ShareAccessHistory.INSTANCE.updateHistory(PlatformDef.Facebook);
        }
    }

    /**
     * Facebook counts as installed when its package has a launch intent.
     */
    private boolean checkFacebook() {
        PackageManager pkManager = BasicConfig.getInstance().getAppContext().getPackageManager();
        Intent intent = pkManager.getLaunchIntentForPackage("com.facebook.katana");
        return intent != null;
    }

    /**
     * Any failure to start the app is logged and swallowed; the caller then re-checks canShow.
     */
    private void openFacebookApp() {
        PackageManager pm = RuntimeContext.getApplicationContext().getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage("com.facebook.katana");
        try {
            RuntimeContext.getApplicationContext().startActivity(intent);
        } catch (Exception e) {
            KLog.error(TAG, "open facebook failed", e);
        }
    }

    /**
     * Relays each SDK result to the wrapped listener when one is set, then logs it.
     */
    private class CustomFacebookCallback implements FacebookCallback<Sharer.Result> {
        FaceBookShareListener faceBookShareListener;

        CustomFacebookCallback(FaceBookShareListener faceBookShareListener) {
            this.faceBookShareListener = faceBookShareListener;
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            if (this.faceBookShareListener != null) {
                this.faceBookShareListener.onSuccess();
            }
            KLog.info(TAG, "onSuccess %s", 0);
        }

        @Override
        public void onCancel() {
            if (this.faceBookShareListener != null) {
                this.faceBookShareListener.onCancel();
            }
            KLog.info(TAG, "onCancel");
        }

        @Override
        public void onError(FacebookException e) {
            if (this.faceBookShareListener != null) {
                this.faceBookShareListener.onError(e);
            }

            KLog.error(TAG, "onError", e);
        }
    }

    /**
     * On API 24 and above, a path that does not contain the parent of the disk cache root (for
     * example, root "/a/b/c" gives "/a/b") is first copied into the cache and shared from the
     * copy; otherwise it is shared directly.
     */
    public void shareFBbyIntent(String videoPath) {
        String path = DiskCache.getRootPath();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!videoPath.contains(path.substring(0, path.lastIndexOf("/")))) {
                copyVideoToCache(videoPath);
                return;
            }
        }
        shareFile2FB(this.mActivity, videoPath);
    }

    /**
     * Copies on the IO scheduler and shares on the main thread; a copy failure is only logged, and
     * nothing is shared.
     */
    public void copyVideoToCache(String filePath) {
        if (!FileUtil.checkIfFileExists(filePath)) {
            KLog.debug(TAG, "copyVideoToCache filepath unexists");
            return;
        }

        //将视频文件复制到cache文件夹以进行分享
        final String tempFile = DiskCache.getRootPath() + File.separator + "temp/share0tmp.mp4";

        // The temp name is fixed, so each copy replaces the previous one.
        if (FileUtil.checkIfFileExists(tempFile)) {
            FileUtil.deleteFile(tempFile);
        }

        // After onError the trailing onComplete is ignored by the emitter, so the observer sees
        // either onNext then onComplete or onError alone.
        Observable.create((ObservableEmitter<String> e) -> {
            if (FileUtil.copyFile(filePath, tempFile)) {
                e.onNext(tempFile);
            } else {
                e.onError(new Throwable("copyVideoToCache failed!!"));
            }
            e.onComplete();
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(String s) {
                    shareFile2FB(mActivity, s);
                }

                @Override
                public void onError(Throwable e) {
                    if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                        KLog.error(TAG, e.getMessage());
                    }
                }

                @Override
                public void onComplete() {
                }
            });

    }

    /**
     * Builds an ACTION_SEND aimed at a fixed Facebook composer component and wraps it in a
     * chooser. It returns true once startActivity returns, and false when no URI can be made or
     * starting throws.
     */
    public boolean shareFile2FB(Context instance, String filePath) {
        try {
            Uri uriPath = ShareUtils.getFileUri(mActivity, filePath);

            if (uriPath == null) {
                return false;
            }
            KLog.debug(TAG, "shareFile2FB->filePath:" + filePath + "\nuriPath:" + uriPath.toString());
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_STREAM, uriPath);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ComponentName cname = new ComponentName("com.facebook.katana",
                "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setComponent(cname);
            instance.startActivity(Intent.createChooser(intent, "Share to #Biugo"));
            return true;
        } catch (Exception e) {
            if (!TextUtils.isEmpty(e.getMessage())) {
                e.printStackTrace();
                KLog.error(TAG, "FacebookShareUtils-shareFile2FB-error:" + e.getMessage());
            }
        }
        return false;
    }

}
