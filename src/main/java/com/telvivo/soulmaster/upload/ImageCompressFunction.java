/*
 * Shrinks the image whose path sits in slot 2 of the RxJava argument array so its longer side fits
 * maxSide, saves it as a PNG temp file and writes the new path back into that slot. It reads only
 * the bounds first, decodes with a coarse sample size, then scales exactly if the decoded bitmap
 * is still too large. Images already within maxSide pass through unchanged, and each failure
 * throws so the stream errors.
 */
package com.telvivo.soulmaster.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.dralavo.commonutil.util.BitmapUtil2;

import io.reactivex.functions.Function;

import java.io.File;

final class ImageCompressFunction implements Function<Object[], Object[]> {
    /**
     * Longest side, in pixels, the output may have; it is checked against both the raw bounds and
     * the decoded bitmap.
     */
    int maxSide;


    @Override
    public Object[] apply(Object[] array) throws Exception {
        String filePath = (String) array[2];
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;//只解析图片边沿，获取宽高
        BitmapFactory.decodeFile(filePath, opt);
        int srcWidth = opt.outWidth;
        int srcHeight = opt.outHeight;
        // Zero bounds mean the bounds-only decode could not read the file as an image.
        if (srcWidth == 0 || srcHeight == 0) {
            throw new Exception("file is error");
        }
        int srcMax = srcWidth > srcHeight ? srcWidth : srcHeight;
        if (srcMax > maxSide) {
            float rateX = (float) maxSide / srcWidth;
            float rateY = (float) maxSide / srcHeight;
            float rate = rateX > rateY ? rateX : rateY;
            int dstW = (int) (srcWidth * rate);
            int dstH = (int) (srcHeight * rate);
            int realSide = dstW > dstH ? dstW : dstH;
            // Integer division gives a whole sample factor: for 4000x3000 with maxSide 1000 the
            // larger ratio is 0.333, so realSide is 1333 and 4000/1333 gives 3.
            int inSamplesize = srcMax / realSide; // 2.2->2,1.2->1
            inSamplesize = inSamplesize < 1 ? 1 : inSamplesize;

            opt.inSampleSize = inSamplesize;
            opt.inJustDecodeBounds = false;
            Bitmap originBitmap = BitmapFactory.decodeFile(filePath, opt);
            if (originBitmap != null && !originBitmap.isRecycled()) {
                Bitmap scaleBitmap = null;
                int width = originBitmap.getWidth();
                int height = originBitmap.getHeight();
                int max = width > height ? width : height;
                File fileParent = AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.TEMP);
                if (null == fileParent) {
                    throw new Exception("saveBirthday pic file param error");
                }
                // A millisecond timestamp names the temp file inside the app's TEMP cache
                // directory.
                File saveFile = new File(fileParent, System.currentTimeMillis() + ".tmp");
                boolean result = false;
                //解码后仍比maxSide大
                if (max > maxSide) {
                    // The smaller ratio puts the longer side exactly on maxSide: a 2000x1500
                    // decode with maxSide 1000 gives 0.5 and 1000x750.
                    rateX = (float) maxSide / width;
                    rateY = (float) maxSide / height;
                    rateX = rateX < rateY ? rateX : rateY;
                    dstW = (int) (width * rateX);
                    dstH = (int) (rateX * height);
                    scaleBitmap = Bitmap.createScaledBitmap(originBitmap, dstW, dstH, true);
                    // createScaledBitmap can return the same bitmap when the size is unchanged, so
                    // the source is recycled only when a distinct copy exists.
                    if (null != originBitmap && !originBitmap.isRecycled() && null != scaleBitmap && !originBitmap.equals(scaleBitmap)) {
                        originBitmap.recycle();
                        originBitmap = null;
                    }
                    result = BitmapUtil2.saveBitmap(scaleBitmap, saveFile.getAbsolutePath(), 80, Bitmap.CompressFormat.PNG);
                    if (null != scaleBitmap && !scaleBitmap.isRecycled()) {
                        scaleBitmap.recycle();
                        scaleBitmap = null;
                    }
                } else {
                    result = BitmapUtil2.saveBitmap(originBitmap, saveFile.getAbsolutePath(), 80, Bitmap.CompressFormat.PNG);
                    if (null != originBitmap && !originBitmap.isRecycled()) {
                        originBitmap.recycle();
                        originBitmap = null;
                    }
                }
                if (result) {
                    //结果路径写回原array
                    array[2] = saveFile.getAbsolutePath();
                } else {
                    throw new Exception("saveBirthday tmp pic file error");
                }
            } else {
                throw new Exception("decode pic file error");
            }
        }
        return array;
    }
}
