/*
 * Loads image-selector thumbnails into Fresco drawee views. load() works out a square thumbnail
 * size once, then loadImage() turns the path into a URI, builds a resized image request and
 * installs a new controller on the view.
 */
package com.telvivo.soulmaster.common;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dralavo.commonutil.util.UrlStringUtils;
import com.dralavo.imageselector.ImageLoader;

import java.io.File;

public class ImageSelectorLoader implements ImageLoader {

    /**
     * Shared by every instance and computed on the first load from that context's screen width;
     * later loads reuse it even if the width changes. Example: a 1080 px wide screen gives 270 px
     * thumbnails.
     */
    private static int thumbnailSize = -1;

    @Override
    public void load(Context context, String path, SimpleDraweeView imageView) {
        if (thumbnailSize <= 0) {
            int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
            thumbnailSize = widthPixels / 4;
        }
        loadImage(imageView, path, new ResizeOptions(thumbnailSize, thumbnailSize), null, false);
    }

    private static void loadImage(SimpleDraweeView imgView, String url, ResizeOptions resizeOptions,
                                  ControllerListener controllerListener, boolean isAutoPlayAnim) {
        // An empty or null path leaves the view's current controller untouched.
        if (!TextUtils.isEmpty(url)) {
            Uri uri;
            if (isUriPath(url)) {
                uri = Uri.parse(url);
            } else {
                uri = Uri.fromFile(new File(url));
            }
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setLocalThumbnailPreviewsEnabled(true)
                    .setResizeOptions(resizeOptions);
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(builder.build())
                    .setOldController(imgView.getController());
            // GIF animation plays only when requested; load() always passes false, so thumbnails
            // stay still.
            boolean autoPlay = UrlStringUtils.isGifUrl(url) && isAutoPlayAnim;
            controllerBuilder.setControllerListener(controllerListener)
                    .setAutoPlayAnimations(autoPlay);
            imgView.setController(controllerBuilder.build());
        }
    }

    private static boolean isUriPath(String path) {
        return URLUtil.isNetworkUrl(path)
                || URLUtil.isAssetUrl(path)
                || path.startsWith("res://")
                || path.startsWith("android");
    }
}
