/*
 * Wraps the Facebook SDK's ShareDialog to share a link or a local photo with a fixed hashtag,
 * reporting the outcome through ShareCallback. The constructor builds the dialog for the given
 * activity and registers this object on the lifecycle, so onDestroy runs when the host is
 * destroyed. Before each show, the share methods register a fresh FacebookCallbackAdapter under
 * the dialog's request code. A result reaches that adapter only when the host activity forwards
 * its onActivityResult to this class.
 */
package com.telvivo.soulmaster.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.internal.ShareInternalUtility;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;

public class FaceBookShare implements LifecycleObserver {

    /**
     * One CallbackManager per instance; it maps the dialog's request code to the sharer callback
     * registered for the latest share.
     */
    private CallbackManager callbackManager = CallbackManager.Factory.create();
    private ShareDialog shareDialog;

    public FaceBookShare(Activity activity, Lifecycle lifecycle) {
        shareDialog = new ShareDialog(activity);
        lifecycle.addObserver(this);
    }

    public void shareLink(final String url, final ShareCallback callback) {
        // A null or empty url is reported to the callback as an error and no dialog opens;
        // sharePhoto applies the same check to its path.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onError(new Exception("url is null"));
            }
            return;
        }

        ShareHashtag hashtag = new ShareHashtag.Builder()
            .setHashtag("#SoulMaster")
            .build();
        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
            .setContentUrl(Uri.parse(url))
            .setShareHashtag(hashtag)
            .build();

        // When the dialog cannot show link content, the method returns without calling the
        // callback, so the caller gets no answer at all.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            // The previous share's callback is removed before the new adapter is registered under
            // the same request code, so the result goes to the ShareCallback of the most recent
            // call.
            if (callbackManager != null) {
                ((CallbackManagerImpl) callbackManager).unregisterCallback(shareDialog.getRequestCode());
                ShareInternalUtility.registerSharerCallback(shareDialog.getRequestCode(), callbackManager, new FacebookCallbackAdapter(callback));
                shareDialog.show(shareLinkContent);
            }
        }
    }

    public void sharePhoto(String filePath, ShareCallback callback) {
        if (TextUtils.isEmpty(filePath)) {
            if (callback != null) {
                callback.onError(new Exception("filePath is null"));
            }
            return;
        }

        // The photo is passed as a file Uri built straight from the path, and the file's existence
        // is not checked here.
        Uri contentUri = Uri.fromFile(new File(filePath));
        SharePhoto photo = new SharePhoto.Builder()
            .setImageUrl(contentUri)
            .build();

        ShareHashtag hashtag = new ShareHashtag.Builder()
            .setHashtag("#SoulMaster")
            .build();

        SharePhotoContent shareContent = new SharePhotoContent.Builder()
            .addPhoto(photo)
            .setShareHashtag(hashtag)
            .build();

        if (ShareDialog.canShow(SharePhotoContent.class)) {
            if (callbackManager != null) {
                ((CallbackManagerImpl) callbackManager).unregisterCallback(shareDialog.getRequestCode());
                ShareInternalUtility.registerSharerCallback(shareDialog.getRequestCode(), callbackManager, new FacebookCallbackAdapter(callback));
                shareDialog.show(shareContent);
            }
        }
    }

    /**
     * Hands the share dialog's answer to the callback registered for it; the hosting activity calls this from its
     * onActivityResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on ON_DESTROY, dispatched by FaceBookShare_LifecycleAdapter, and drops the sharer
     * callback registered under the dialog's request code.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (callbackManager instanceof CallbackManagerImpl) {
            ((CallbackManagerImpl) callbackManager).unregisterCallback(shareDialog.getRequestCode());
        }
    }

    public interface ShareCallback {
        void onSuccess();

        void onError(Exception e);

        void onCancel();
    }

    /**
     * Turns FacebookCallback results into ShareCallback calls and drops the success result object;
     * with a null ShareCallback, every event does nothing.
     */
    private class FacebookCallbackAdapter implements FacebookCallback {

        ShareCallback callback;

        FacebookCallbackAdapter(ShareCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onCancel() {
            if (callback != null) {
                callback.onCancel();
            }
        }

        @Override
        public void onError(FacebookException e) {
            if (callback != null) {
                callback.onError(e);
            }
        }

        @Override
        public void onSuccess(Object o) {
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }
}
