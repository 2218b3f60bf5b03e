package com.telvivo.soulmaster.util;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import com.dralavo.commonutil.system.RuntimeContext;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;

/**
 * Small media helpers: text to Uri, image prefetch and gallery scans.
 */
public class MediaUtils {

    /**
     * Text to Uri for image loading: a plain file path becomes a file Uri; null or empty text gives
     * Uri.EMPTY.
     */
    public static Uri toUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return Uri.EMPTY;
        }
        if (url.startsWith("/")) {
            return Uri.fromFile(new File(url));
        }
        return Uri.parse(url);
    }

    /**
     * Starts decoding the image into Fresco's memory cache so a later show is immediate.
     */
    public static void prefetchImage(Uri uri) {
        if (uri == null || Uri.EMPTY.equals(uri)) {
            return;
        }
        Fresco.getImagePipeline().prefetchToBitmapCache(ImageRequest.fromUri(uri), null);
    }

    /**
     * Asks the media scanner to index the file (or folder) so it shows in the gallery.
     */
    public static void scanMediaFile(File file) {
        if (file == null) {
            return;
        }
        MediaScannerConnection.scanFile(RuntimeContext.getContext(), new String[]{file.getAbsolutePath()}, null, null);
    }
}
