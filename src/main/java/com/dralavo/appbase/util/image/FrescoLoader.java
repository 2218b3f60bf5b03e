/*
 * Builds Fresco image requests from a Uri, optionally with a blur post-processor or resize
 * options, and installs them on a SimpleDraweeView through one shared show step; it also looks up
 * a URL's file in Fresco's main disk cache. One instance is shared, and every load overload
 * funnels into loadImage or loadResized and then into show.
 */
package com.dralavo.appbase.util.image;

import android.net.Uri;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.postprocessors.BlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * Loads pictures into Fresco views; a blurred load shows a low-definition preview of the picture.
 * Fresco must be initialised first.
 */
public final class FrescoLoader {

    /**
     * Fixed radius used when loadImage's blur flag is set; loadResized takes its own radius
     * instead.
     */
    private static final int BLUR_RADIUS = 25;
    private static final FrescoLoader INSTANCE = new FrescoLoader();

    private FrescoLoader() {
    }

    public static FrescoLoader getInstance() {
        return INSTANCE;
    }

    /**
     * The load overloads and the two- and three-argument loadImage overloads pass through to the
     * four-argument loadImage, with blur off unless given and animations never auto-played.
     */
    public void load(SimpleDraweeView view, Uri uri) {
        loadImage(view, uri, false, false);
    }

    public void load(SimpleDraweeView view, boolean blur, Uri uri) {
        loadImage(view, uri, blur, false);
    }

    public void loadImage(SimpleDraweeView view, Uri uri) {
        loadImage(view, uri, false, false);
    }

    public void loadImage(SimpleDraweeView view, boolean blur, Uri uri) {
        loadImage(view, uri, blur, false);
    }

    /**
     * autoPlayAnimations starts animated pictures (GIF, WebP) once loaded.
     */
    public void loadImage(SimpleDraweeView view, Uri uri, boolean blur, boolean autoPlayAnimations) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        if (blur) {
            builder.setPostprocessor(new BlurPostProcessor(BLUR_RADIUS, view.getContext()));
        }
        show(view, builder.build(), autoPlayAnimations);
    }

    /**
     * Decodes the picture at about the given size, blurred by blurRadius (0 = not blurred).
     */
    public void loadResized(SimpleDraweeView view, Uri uri, ResizeOptions resizeOptions, int blurRadius) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(resizeOptions);
        // A radius of 0 or below adds no post-processor, so only the resize applies.
        if (blurRadius > 0) {
            builder.setPostprocessor(new BlurPostProcessor(blurRadius, view.getContext()));
        }
        show(view, builder.build(), false);
    }

    private void show(SimpleDraweeView view, ImageRequest request, boolean autoPlayAnimations) {
        // Passing the view's current controller lets Fresco reuse it where it can when the view is
        // given a new picture, e.g. in a recycled list row.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .setAutoPlayAnimations(autoPlayAnimations)
                .build();
        view.setController(controller);
    }

    /**
     * The disk-cache file of a downloaded picture, or null when it is not cached.
     */
    public File getCachedFile(String url) {
        if (url == null) {
            return null;
        }
        // The key comes from a request built on the URL, the same kind of encoded key the pipeline
        // stores downloads under.
        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(url), null);
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(key);
        // A missing entry (null) and a resource not backed by a file both give null.
        return resource instanceof FileBinaryResource ? ((FileBinaryResource) resource).getFile() : null;
    }
}
