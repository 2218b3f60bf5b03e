/*
 * Blurs a bitmap with the RenderScript intrinsic blur after shrinking each side to 60%, so the
 * result is a new bitmap smaller than the input.
 */
package com.telvivo.soulmaster.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BitmapBlurUtil {
    public static Bitmap blur(Context context, Bitmap mBitmapToBlur, float radius) {
        final float BITMAP_SCALE = 0.6f;
        int width = Math.round(mBitmapToBlur.getWidth() * BITMAP_SCALE);
        int height = Math.round(mBitmapToBlur.getHeight() * BITMAP_SCALE);
        // Shrinking first leaves fewer pixels to blur: a 1000x500 input is blurred and returned at
        // 600x300.
        Bitmap inputBitmap = Bitmap.createScaledBitmap(mBitmapToBlur, width, height, false);
        // The output allocation is backed by this bitmap, and the blurred pixels are copied back
        // into it at the end.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        // The RenderScript context is destroyed in the finally block, so it is released even if
        // creating the script or the allocations throws.
        RenderScript rs = RenderScript.create(context);
        try {
            ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
            Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
            // ScriptIntrinsicBlur accepts radii greater than 0 and up to 25.
            blurScript.setRadius(radius);
            blurScript.setInput(tmpIn);
            blurScript.forEach(tmpOut);
            tmpOut.copyTo(outputBitmap);
            tmpIn.destroy();
            tmpOut.destroy();
            blurScript.destroy();
        } finally {
            rs.destroy();
        }
        return outputBitmap;
    }
}
