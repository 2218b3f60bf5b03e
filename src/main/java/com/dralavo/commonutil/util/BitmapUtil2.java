/*
 * Writes a Bitmap to a file path in the given format and quality, creating missing parent
 * directories first, and declares an empty Callback2 interface.
 */
package com.dralavo.commonutil.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil2 {

    public static boolean saveBitmap(Bitmap src, String filepath, int quality, Bitmap.CompressFormat format) {
        // Returns false without touching the disk for a null path, a null bitmap or a recycled
        // bitmap.
        if (filepath == null || src == null || src.isRecycled()) {
            return false;
        }
        File file = new File(filepath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The result is compress's own success flag; try-with-resources closes the stream, and
            // a failure to open the file returns false.
            return src.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static interface Callback2 {

    }
}
