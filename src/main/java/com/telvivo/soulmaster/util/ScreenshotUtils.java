package com.telvivo.soulmaster.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.telvivo.soulmaster.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Renders views to bitmaps for sharing and keeps the files in one folder (saved as PNG, named by
 * time).
 */
public class ScreenshotUtils {

    /**
     * Lets the caller draw on the captured bitmap before it is saved.
     */
    public interface BitmapDecorator {
        void decorate(Bitmap bitmap);
    }

    /**
     * Draws the view at the given size over backgroundColor (0 keeps it transparent). Returns null
     * for an empty size.
     */
    public static Bitmap drawViewToBitmap(View view, int backgroundColor, int width, int height) {
        if (view == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (backgroundColor != 0) {
            canvas.drawColor(backgroundColor);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Stacks bottom under top, as wide as the wider of the two, over the share background. Both
     * inputs are recycled. Returns null when either is missing.
     */
    public static Bitmap concatBitmaps(Context context, Bitmap top, Bitmap bottom) {
        if (top == null || bottom == null || top.isRecycled() || bottom.isRecycled()) {
            return null;
        }
        int width = Math.max(top.getWidth(), bottom.getWidth());
        Bitmap result = Bitmap.createBitmap(width, top.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(ContextCompat.getColor(context, R.color.screenshot_background));
        canvas.drawBitmap(top, 0, 0, null);
        canvas.drawBitmap(bottom, 0, top.getHeight(), null);
        top.recycle();
        bottom.recycle();
        return result;
    }

    /**
     * A copy of the bitmap over the opaque share background; the input is recycled.
     */
    public static Bitmap addBackground(Context context, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(ContextCompat.getColor(context, R.color.screenshot_background));
        canvas.drawBitmap(bitmap, 0, 0, null);
        bitmap.recycle();
        return result;
    }

    /**
     * Writes the bitmap as a PNG into dir (created if needed) and returns the file. The bitmap is
     * not recycled.
     */
    public static File saveBitmapToDir(Context context, String dir, Bitmap bitmap) throws IOException {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(folder, "screenshot_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * Captures the view at its current size over the share background, lets the decorator draw on
     * it, saves it into dir and returns the file's path.
     */
    public static String saveBitmapToDir(View view, String dir, BitmapDecorator decorator) throws IOException {
        Bitmap bitmap = drawViewToBitmap(view, ContextCompat.getColor(view.getContext(), R.color.screenshot_background),
                view.getWidth(), view.getHeight());
        if (bitmap == null) {
            throw new IOException("view has no size");
        }
        try {
            if (decorator != null) {
                decorator.decorate(bitmap);
            }
            return saveBitmapToDir(view.getContext(), dir, bitmap).getAbsolutePath();
        } finally {
            bitmap.recycle();
        }
    }

    public static String captureView(View view, String dir, BitmapDecorator decorator) throws IOException {
        return saveBitmapToDir(view, dir, decorator);
    }

    /**
     * Deletes the files directly inside dir; a missing folder is ignored.
     */
    public static void deleteFilesInDir(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
