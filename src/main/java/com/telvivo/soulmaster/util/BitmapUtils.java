/*
 * Turns drawables into bitmaps and loads an image from a resource, file or asset Uri, sized to
 * cover a maxWidth x maxHeight box and cropped to it around the centre. loadBitmap calls
 * loadScaledBitmap with ARGB_8888, and loadScaledBitmap picks a branch by URI scheme. For
 * android.resource URIs it resolves the id through getResourceId. The file and asset branches
 * first read only the image bounds, then decode with a sample size, then scale and centre into a
 * new bitmap. A missing input, an unresolved resource or a caught IO error yields null.
 */
package com.telvivo.soulmaster.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class BitmapUtils {


    /**
     * Returns the BitmapDrawable's own bitmap when there is one, so that result is shared with the
     * drawable; any other drawable is drawn into a new ARGB_8888 bitmap at its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = ((BitmapDrawable) drawable);
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }

        }
        Bitmap bitmap;
        // Drawables that report no intrinsic size (0 or -1) are drawn into a 1x1 bitmap so
        // createBitmap never gets a non-positive size.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Setting the bounds to the canvas size makes the drawable fill the whole bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap loadBitmap(Context context, Uri uri, int maxWidth, int maxHeight) {
        return loadScaledBitmap(context, uri, maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap loadScaledBitmap(Context context, Uri uri, int maxWidth, int maxHeight,
                                            Bitmap.Config inPreferredConfig) {
        Bitmap bitmap = null;
        // Returns null at once when the uri is missing or either limit is zero.
        if (uri == null || maxWidth == 0 || maxHeight == 0) {
            return bitmap;
        }
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            int res = -1;
            try {
                // res stays -1 when getResourceId throws; the failure is only printed, and the
                // method returns null.
                res = getResourceId(context, uri);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }
            if (res == -1) {
                return bitmap;
            }
            Bitmap srcBitmap = BitmapFactory.decodeResource(context.getResources(), res);
            if (srcBitmap == null || srcBitmap.getWidth() == 0 || srcBitmap.getHeight() == 0) {
                return bitmap;
            }
            int width = srcBitmap.getWidth();
            int height = srcBitmap.getHeight();
            int srcMaxSide = (width > height) ? width : height;
            // The source is returned unscaled when its longer side fits within the smaller limit:
            // a 100x80 source with 200x150 limits comes back at 100x80, not 200x150.
            if (srcMaxSide <= Math.min(maxWidth, maxHeight)) {
                return srcBitmap;
            }
            float scaleW = (float) maxWidth / width;
            float scaleH = (float) maxHeight / height;
            // Taking the larger ratio makes the image cover the box. For example, 400x200 into
            // 100x100 gives scaleW 0.25 and scaleH 0.5, so scale is 0.5; the image is drawn at
            // 200x100 with an x offset of (100-200)/2 = -50, cropping 50 px from each side.
            float scale = (scaleW > scaleH) ? scaleW : scaleH;
            // Centre-crop the source into a maxWidth x maxHeight bitmap
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate((maxWidth - width * scale) / 2, (maxHeight - height * scale) / 2);
            bitmap = Bitmap.createBitmap(maxWidth, maxHeight, inPreferredConfig);
            Canvas canvas = new Canvas(bitmap);
            // The draw filter adds anti-aliasing and bitmap filtering so the scaled image is
            // smoothed.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawBitmap(srcBitmap, matrix, null);
            // The decoded source is no longer needed once it is drawn; the equals check keeps the
            // returned bitmap from being recycled.
            if (!srcBitmap.isRecycled() && !srcBitmap.equals(bitmap)) {
                srcBitmap.recycle();
            }
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            String filePath = uri.getPath();
            if (TextUtils.isEmpty(filePath)) {
                return bitmap;
            }
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixel
            // memory is allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            int srcWidth = options.outWidth;
            int srcHeight = options.outHeight;

            if (srcWidth == 0 || srcHeight == 0) {
                return bitmap;
            }
            int srcMaxSide = (srcWidth > srcHeight) ? srcWidth : srcHeight;
            int maxSide = Math.min(maxWidth, maxHeight);
            if (srcMaxSide <= maxSide) {
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(filePath, options);
                return bitmap;
            }
            float scaleW = (float) maxWidth / srcWidth;
            float scaleH = (float) maxHeight / srcHeight;
            float scale = (scaleW > scaleH) ? scaleW : scaleH;
            // The box is mapped back onto the source at the covering scale, and srcWidth ends up
            // as the longer scaled side.
            srcWidth = (int) (srcWidth * scale);
            srcHeight = (int) (srcHeight * scale);
            if (srcWidth <= srcHeight) {
                srcWidth = srcHeight;
            }
            int sampleSize = 1;
            // Keeps the divisor at 1 when the scaled side truncates to 0.
            if (srcWidth >= 1) {
                sampleSize = srcWidth;
            }
            // For example, a 4000x3000 file with 400x300 limits gives scale 0.1 and a scaled side
            // of 400, so sampleSize is 4000/400 = 10. BitmapFactory rounds this down to a power of
            // two, 8, and decodes 500x375.
            sampleSize = srcMaxSide / sampleSize;
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            Bitmap srcBitmap = BitmapFactory.decodeFile(filePath, options);
            if (srcBitmap != null) {
                int width = srcBitmap.getWidth();
                int height = srcBitmap.getHeight();
                // The exact scale is worked out again from the decoded size. Continuing the
                // example, max(400/500, 300/375) = 0.8, which brings 500x375 to exactly 400x300.
                float bitmapScaleW = (float) maxWidth / width;
                float bitmapScaleH = (float) maxHeight / height;
                float bitmapScale = (bitmapScaleW > bitmapScaleH) ? bitmapScaleW : bitmapScaleH;
                Matrix matrix = new Matrix();
                matrix.setScale(bitmapScale, bitmapScale);
                matrix.postTranslate((maxWidth - width * bitmapScale) / 2, (maxHeight - height * bitmapScale) / 2);
                bitmap = Bitmap.createBitmap(maxWidth, maxHeight, inPreferredConfig);
                Canvas canvas = new Canvas(bitmap);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                canvas.drawBitmap(srcBitmap, matrix, null);
                if (!srcBitmap.isRecycled() && !srcBitmap.equals(bitmap)) {
                    srcBitmap.recycle();
                }
            } else {
                // A failed decode returns null.
                bitmap = null;
            }
        } else {
            // Any other scheme, including none, is read as a path inside the app's assets.
            String filePath = uri.getPath();
            if (TextUtils.isEmpty(filePath)) {
                return bitmap;
            }
            AssetManager assetManager = context.getAssets();
            InputStream localInputStream = null;
            try {
                localInputStream = assetManager.open(filePath);
                if (localInputStream == null) {
                    return bitmap;
                }
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // Decoding the bounds consumes the stream, so it is closed and reopened before the
                // real decode.
                BitmapFactory.decodeStream(localInputStream, null, options);
                int srcWidth = options.outWidth;
                int srcHeight = options.outHeight;
                if (srcWidth == 0 || srcHeight == 0) {
                    // The finally block closes the stream on this early return too.
                    return bitmap;
                }
                localInputStream.close();
                localInputStream = assetManager.open(filePath);

                int srcMaxSide = (srcWidth > srcHeight) ? srcWidth : srcHeight;
                int maxSide = Math.min(maxWidth, maxHeight);
                if (srcMaxSide <= maxSide) {
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeStream(localInputStream, null, options);
                    return bitmap;
                }
                float scaleW = (float) maxWidth / srcWidth;
                float scaleH = (float) maxHeight / srcHeight;
                float scale = (scaleW > scaleH) ? scaleW : scaleH;
                srcWidth = (int) (srcWidth * scale);
                srcHeight = (int) (srcHeight * scale);
                if (srcWidth <= srcHeight) {
                    srcWidth = srcHeight;
                }
                int sampleSize = 1;
                if (srcWidth >= 1) {
                    sampleSize = srcWidth;
                }
                sampleSize = srcMaxSide / sampleSize;
                options.inSampleSize = sampleSize;
                options.inJustDecodeBounds = false;
                // The stream is closed here, before the bitmap work; the finally block also runs
                // its close.
                Bitmap srcBitmap = BitmapFactory.decodeStream(localInputStream, null, options);
                if (localInputStream != null) {
                    localInputStream.close();
                }
                if (srcBitmap != null) {
                    int width = srcBitmap.getWidth();
                    int height = srcBitmap.getHeight();
                    float bitmapScaleW = (float) maxWidth / width;
                    float bitmapScaleH = (float) maxHeight / height;
                    float bitmapScale = (bitmapScaleW > bitmapScaleH) ? bitmapScaleW : bitmapScaleH;
                    Matrix matrix = new Matrix();
                    matrix.setScale(bitmapScale, bitmapScale);
                    matrix.postTranslate((maxWidth - width * bitmapScale) / 2, (maxHeight - height * bitmapScale) / 2);
                    bitmap = Bitmap.createBitmap(maxWidth, maxHeight, inPreferredConfig);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                    canvas.drawBitmap(srcBitmap, matrix, null);
                    if (!srcBitmap.isRecycled() && !srcBitmap.equals(bitmap)) {
                        srcBitmap.recycle();
                    }
                } else {
                    bitmap = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Reached only before bitmap is assigned, so the result is null.
                return bitmap;
            } finally {
                if (localInputStream != null) {
                    try {
                        localInputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return bitmap;
    }

    public static int getResourceId(Context context, Uri uri) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        if (segments == null) {
            throw new FileNotFoundException("No path: " + uri);
        }
        int size = segments.size();
        int id;
        if (size == 1) {
            try {
                id = Integer.parseInt(segments.get(0));
            } catch (NumberFormatException e) {
                throw new FileNotFoundException("Single path segment is not a resource ID: " + uri);
            }
        } else if (size == 2) {
            String type = segments.get(0);
            String name = segments.get(1);
            id = context.getResources().getIdentifier(name, type, context.getPackageName());
        } else {
            throw new FileNotFoundException("More than two path segments: " + uri);
        }
        if (id == 0) {
            throw new FileNotFoundException("No resource found for: " + uri);
        }
        return id;
    }

}
