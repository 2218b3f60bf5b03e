/*
 * Prepares a cache path for a camera capture and writes the captured JPEG bytes to it in one of
 * two layouts. createPhotoFile returns a fresh path that has not been created yet, under a
 * takepicture folder in the app cache, and can wipe earlier captures first. Each save method
 * decodes the bytes, rotates them by the EXIF orientation, draws part of the result onto a new
 * bitmap sized from the preview dimensions, and writes that bitmap back as a JPEG at quality 80.
 * saveFittedPhoto fills a previewWidth by previewHeight image from the top-left, and
 * saveCroppedPhoto fills a square whose side is the smaller preview dimension. Both report failure
 * with a toast and a false return and do not throw.
 */
package com.telvivo.soulmaster.biz.face.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;

import com.telvivo.soulmaster.R;
import com.dralavo.widget.toast.ToastUtil2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

public class PhotoFileUtil {

    /**
     * Create temp photo to save taking photo
     *
     * @return file, not exist
     */
    public static File createPhotoFile(Context context, boolean clearOld) {
        File dir = new File(context.getCacheDir() + "/takepicture");
        // A plain file at the folder's path would stop mkdirs from creating the folder, so it is
        // deleted first.
        if (dir.isFile()) {
            dir.delete();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Old captures are deleted only when clearOld is set and the folder exists; listFiles can
        // return null on an I/O error, which the next check covers.
        if (dir.exists() && clearOld) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    f.delete();
                }
            }
        }
        // The name comes from the current millisecond time, so two calls in the same millisecond
        // give the same path; the file itself is created later by the stream in a save method.
        File file = new File(dir + File.separator + "face" + System.currentTimeMillis() + ".jpg");
        return file;
    }

    /**
     * 按预览尺寸截图（左上角对齐）
     */
    public static boolean saveFittedPhoto(byte[] data, int previewWidth, int previewHeight, File photoFile) {
        if (photoFile.exists()) {
            photoFile.delete();
        }
        // try-with-resources closes the stream on every exit, including the early false return
        // when decoding fails.
        try (FileOutputStream out = new FileOutputStream(photoFile)) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                ToastUtil2.showLongResource(R.string.can_not_take_picture);
                return false;
            }

            // EXIF is read from the original bytes because BitmapFactory ignores the orientation
            // tag, so the decoded bitmap is still in sensor orientation.
            androidx.exifinterface.media.ExifInterface sourceExifInfo = new androidx.exifinterface.media.ExifInterface(new ByteArrayInputStream(data));
            int photoOrientation = sourceExifInfo.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            //记录需要旋转的角度
            int rotation = 0;
            boolean isMirror = false;
            // The 90 and 270 cases also set a horizontal mirror and 180 does not; any other tag
            // value, flipped and transposed ones included, falls to default with no rotation and
            // no mirror.
            switch (photoOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    isMirror = true;
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    isMirror = false;
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    isMirror = true;
                    rotation = 270;
                    break;
                default:
                    break;
            }

            Matrix matrix = new Matrix();
            // The scale is post-concatenated after the rotation, so the flip acts on the x axis of
            // the already rotated image.
            matrix.postRotate(rotation);
            if (isMirror) {
                matrix.postScale(-1, 1); //镜像水平翻转
            }
            //旋转+镜像后的图片
            Bitmap rotateMirrorBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, false);

            float widthScale = previewWidth * 1.0f / rotateMirrorBitmap.getWidth();
            float heightScale = previewHeight * 1.0f / rotateMirrorBitmap.getHeight();
            int scaleType = widthScale < heightScale ? -1 : widthScale == heightScale ? 0 : 1;

            // The output is exactly the preview size; a zero preview dimension makes this or the
            // division below throw, which the catch turns into false.
            Bitmap resultBitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            // source area from the top left, with the preview's aspect ratio and the full bitmap height
            int width = rotateMirrorBitmap.getHeight() * previewWidth / previewHeight;
            // Example: a 1080x1920 rotated bitmap and a 1080x2160 preview give width
            // 1920*1080/2160 = 960, so the right 120 columns are cut off and the left part is
            // scaled down to the preview.
            Rect srcRect = new Rect(0, 0, width, rotateMirrorBitmap.getHeight());
            Rect targetRect = new Rect(0, 0, previewWidth, previewHeight);
            Paint paint = new Paint();
            // drawBitmap stretches the source rect over the target rect, and the source keeps the
            // preview's ratio, so the picture is scaled without distortion.
            canvas.drawBitmap(rotateMirrorBitmap, srcRect, targetRect, paint);

            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            resultBitmap.recycle();
            rotateMirrorBitmap.recycle();
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ToastUtil2.showLongResource(R.string.can_not_take_picture);
            return false;
        }
    }

    /**
     * 正方形fit截图
     */
    public static boolean saveCroppedPhoto(byte[] data, int previewWidth, int previewHeight, File photoFile) {
        if (photoFile.exists()) {
            photoFile.delete();
        }
        try (FileOutputStream out = new FileOutputStream(photoFile)) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                ToastUtil2.showLongResource(R.string.can_not_take_picture);
                return false;
            }

            androidx.exifinterface.media.ExifInterface sourceExifInfo = new androidx.exifinterface.media.ExifInterface(new ByteArrayInputStream(data));
            int photoOrientation = sourceExifInfo.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            //记录需要旋转的角度
            int rotation = 0;
            // Unlike the fitted variant, this path only rotates and never mirrors.
            switch (photoOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }

            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            //旋转后的图片
            Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, false);

            float scale = 1.0f;
            // scale is source pixels per preview pixel, measured along the longer side of the
            // rotated bitmap; example: a 1080x1920 bitmap with a 720x1280 preview gives 1920/1280
            // = 1.5.
            if (rotateBitmap.getWidth() > rotateBitmap.getHeight()) {
                scale = rotateBitmap.getWidth() * 1.0f / previewWidth;
            } else {
                scale = rotateBitmap.getHeight() * 1.0f / previewHeight;
            }

            int minLength = Math.min(previewHeight, previewWidth);
            Bitmap resultBitmap = Bitmap.createBitmap(minLength, minLength, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            // With the same example, minLength is 720 and the source square is (int)(720*1.5) =
            // 1080 pixels on a side, the full bitmap width.
            int cropSideLength = (int) (minLength * scale);

            Rect srcRect = new Rect(0, 0, cropSideLength, cropSideLength);
            // The square stays on the left edge and is centred vertically: (1920-1080)/2 = 420, so
            // source rows 420 to 1500 are used.
            srcRect.offsetTo(0, (rotateBitmap.getHeight() - cropSideLength) / 2);
            // The source square is scaled into the minLength square, 1080 down to 720 in the
            // example.
            Rect targetRect = new Rect(0, 0, minLength, minLength);
            Paint paint = new Paint();
            canvas.drawBitmap(rotateBitmap, srcRect, targetRect, paint);

            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            resultBitmap.recycle();
            rotateBitmap.recycle();
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ToastUtil2.showLongResource(R.string.can_not_take_picture);
            return false;
        }
    }
}
