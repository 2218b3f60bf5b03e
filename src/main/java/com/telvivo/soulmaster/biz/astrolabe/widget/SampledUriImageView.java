/*
 * Loads content and file URIs at a reduced size to save memory. setImageURI picks a target size
 * and calls decodeUri, which first has resolveUri read only the image bounds, then chooses a
 * sample size, then decodes for real through resolveUriForBitmap with RGB_565 pixels. A null uri,
 * an android.resource or other scheme, or any failure to open or decode gives a null bitmap.
 */
package com.telvivo.soulmaster.biz.astrolabe.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;
import java.io.InputStream;

public class SampledUriImageView extends AppCompatImageView {

    /**
     * Used by both decode passes; a null stream means opening failed or was never tried, and a
     * failure to close is caught here and goes no further.
     */
    private void closeSilently(@Nullable InputStream stream, Uri uri) {

        if (stream == null) {
            return;
        }

        try {
            stream.close();
        } catch (IOException e) {
            String logText = "Unable to close content: " + uri;
        }
    }

    /**
     * Returns the sampled bitmap, or null for a null uri, an unsupported scheme, or anything
     * thrown while decoding; both passes share the one options object.
     */
    public Bitmap decodeUri(Uri uri, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        resolveUri(uri, options);

        // Calculate inSampleSize
        int inSampleSize = 1;
        // inSampleSize grows by one until each scaled side is at most its target or at most 1.4
        // times it; the first test divides as integers, the second as floats. For a 4000x3000
        // image and a 1080x1920 target, factors 1 and 2 fail on width (4000 and 2000 exceed 1512),
        // factor 3 passes (1333 is not above 1512) and height 1000 is under 1920, so the result is
        // 3.
        for (int attempt = 0; attempt < Integer.MAX_VALUE; attempt++) {
            int outWidth = options.outWidth;
            if (outWidth / inSampleSize <= reqWidth || !((float) outWidth / inSampleSize > reqWidth * 1.4)) {
                int outHeight = options.outHeight;
                if (outHeight / inSampleSize <= reqHeight || !((float) outHeight / inSampleSize > reqHeight * 1.4)) {
                    break;
                }
            }
            inSampleSize++;
        }
        options.inSampleSize = inSampleSize;

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // RGB_565 uses two bytes per pixel, half of ARGB_8888, and keeps no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap resizedBitmap = null;
        try {
            // Catching Throwable means an OutOfMemoryError during decoding also ends as a null
            // result instead of propagating.
            resizedBitmap = resolveUriForBitmap(uri, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return resizedBitmap;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
    }

    /**
     * Decodes the content or file at the given uri with the given options, discarding the result.
     */
    private void resolveUri(Uri uri, BitmapFactory.Options options) {
        if (uri == null) {
            return;
        }

        InputStream ims = null;
        String scheme = uri.getScheme();

        String logText;

        // Only content and file schemes are opened through the ContentResolver; any other scheme
        // leaves outWidth and outHeight as they were.
        if (    ContentResolver.SCHEME_CONTENT.equals(scheme)
            ||  ContentResolver.SCHEME_FILE   .equals(scheme)
        ) {
            try {
                ims = getContext().getContentResolver().openInputStream(uri);

                // With inJustDecodeBounds set, the decoder only fills outWidth and outHeight and
                // allocates no pixels.
                BitmapFactory.decodeStream(ims, null, options);
            } catch (Exception e) {
                logText = "Unable to open content: " + uri;
            } finally {
                closeSilently(ims, uri);
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            logText = "Unable to close content: " + uri;
        } else {
            logText = "Unable to close content: " + uri;
        }
    }

    /**
     * Second pass with the same scheme rules as resolveUri, but it returns the decoded bitmap; an
     * Exception while opening or decoding gives null, while an Error reaches the catch in
     * decodeUri.
     */
    private Bitmap resolveUriForBitmap(Uri uri, BitmapFactory.Options options) {
        if (uri == null) {
            return null;
        }

        Bitmap resizedBitmap = null;
        InputStream ims = null;
        String scheme = uri.getScheme();

        String logText;

        if (    ContentResolver.SCHEME_CONTENT.equals(scheme)
            ||  ContentResolver.SCHEME_FILE   .equals(scheme)
        ) {
            try {
                ims = getContext().getContentResolver().openInputStream(uri);

                resizedBitmap = BitmapFactory.decodeStream(ims, null, options);
            } catch (Exception e) {
                logText = "Unable to open content: " + uri;
            } finally {
                closeSilently(ims, uri);
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            logText = "Unable to close content: " + uri;
        } else {
            logText = "Unable to close content: " + uri;
        }

        return resizedBitmap;
    }

    /**
     * Replaces the platform's URI loading with the sampled decode; an Exception here is printed
     * and leaves the current image untouched.
     */
    @Override
    public void setImageURI(Uri uri) {
        try {
            // The view's current size is the target; before layout it is 0 by 0, so the display
            // size is used instead. A null result clears the image.
            int reqWidth = getWidth();
            int reqHeight = getHeight();
            if (reqWidth <= 0 || reqHeight <= 0) {
                reqWidth = getResources().getDisplayMetrics().widthPixels;
                reqHeight = getResources().getDisplayMetrics().heightPixels;
            }
            super.setImageBitmap(decodeUri(uri, reqWidth, reqHeight));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected SampledUriImageView() {
        super(null);
    }

    public SampledUriImageView(Context context) {
        super(context);
    }

    public SampledUriImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
