/*
 * Turns local image or video files into JSON objects that carry a Base64 string of a re-encoded,
 * downscaled bitmap together with the original path, and gathers several such objects into a JSON
 * array string. Each image helper first reads only the file's dimensions, picks a sample size from
 * them, decodes the reduced bitmap, compresses it to JPEG or PNG by file extension and encodes the
 * bytes. A file that fails is logged and yields null, and the list helpers simply skip it. Video
 * files get a small frame thumbnail from ThumbnailUtils instead.
 */
package mt.webview.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.athena.klog.api.KLog;
import tv.athena.util.FP;
import android.util.Base64;

public class WebViewUtils {

    private static final String TAG = "WebViewFragment";
    /**
     * Returns an object with thumbnail and localFileName, or null on an empty path or any error.
     * reqWidth and reqHeight only bound the sample size; zero or negative values decode at full
     * size.
     */
    public static JSONObject handleImageToBase64(String path, int reqWidth, int reqHeight) {
        if (FP.empty(path)) {
            KLog.error("handleImageToBase64", "[handleImageToBase64].imgPath is null");
            return null;
        }
        ByteArrayOutputStream baos = null;
        Bitmap src = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With this set, the decode fills only outWidth and outHeight and returns no pixels.
            options.inJustDecodeBounds = true;
            src = BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            if (reqWidth > 0 && reqHeight > 0) {
                int widthRatio = options.outWidth / reqWidth;
                int heightRatio = options.outHeight / reqHeight;
                // The smaller ratio is used so neither side falls below the request: a 4000x3000
                // photo with 1280x720 gives 3 and 4, so inSampleSize is 3. A source smaller than
                // the request gives 0, clamped to 1.
                int ratio = widthRatio < heightRatio ? widthRatio : heightRatio;
                options.inSampleSize = ratio > 0 ? ratio : 1;
            }
            KLog.info("handleImageToBase64", "[handleImageToBase64].Img origin " +
                    " w=" + options.outWidth + ",h=" + options.outHeight +
                    ",reqw=" + reqWidth + ",reqh=" + reqHeight +
                    ",simple=" + options.inSampleSize);
            baos = new ByteArrayOutputStream();



            src = BitmapFactory.decodeFile(path, options);

            String localFileName = path;
            String ext = null;
            // Without a dot, index is 0 and the whole path is taken as the extension, which then
            // selects PNG. A path ending in a dot gives an index equal to the length and leaves
            // ext null, also PNG.
            int index = localFileName.lastIndexOf(".") + 1;
            if (index < localFileName.length()) {
                ext = localFileName.substring(index, localFileName.length());
            }
            // Only a jpg or jpeg extension in any letter case yields JPEG; every other file is
            // written as PNG, for which the quality 80 has no effect.
            if (FP.empty(ext) || !(ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg"))) {
                src.compress(Bitmap.CompressFormat.PNG, 80, baos);
            } else {
                src.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            }
            byte[] image = baos.toByteArray();
            // Flag 2 is Base64.NO_WRAP, giving a single line with no line breaks for embedding in
            // JSON.
            String base64Img = Base64.encodeToString(image, 2);
            KLog.info("handleImageToBase64", "[handleImageToBase64].Img now w=" + options.outWidth + ",h=" + options.outHeight +
                    ",inSampleSize=" + options.inSampleSize +
                    ",base64Img.size=" + base64Img.length() + ",base64Img=" + base64Img.substring(0, 50));

            JSONObject imgItem = new JSONObject();
            imgItem.put("thumbnail", base64Img);
            imgItem.put("localFileName", path);
            baos.close();
            src.recycle();
            return imgItem;
        } catch (Throwable e) {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException ex) {
                    KLog.error("handleImageToBase64", "[handleImageToBase64].IOException=", ex);
                }
            }
            if (src != null) {
                src.recycle();
            }
            KLog.error("handleImageToBase64", "[handleImageToBase64].e=" + e + ",imgs=" + path, e);
        }
        return null;
    }

    /**
     * Uses a fixed 1280x720 request for each path; failed files are left out, and an empty string
     * is returned when none succeed or the array is null or empty.
     */
    public static String handleImageToBase64JsonStr(String[] path) {
        if (path != null && path.length > 0) {
            JSONArray imgItems = new JSONArray();
            for (int i = 0; i < path.length; i++) {
                JSONObject item = handleImageToBase64(path[i], 1280, 720);
                if (item != null) {
                    imgItems.put(item);
                }
            }
            if (imgItems.length() > 0) {
                KLog.info("handleImageToBase64JsonStr", "[handleImageToBase64JsonStr].imgSizes=" + imgItems.length());
                return imgItems.toString();
            }
        }
        return "";
    }

    /**
     * Gives the same result as the array form, through the list version with the same 1280x720
     * bounds.
     */
    public static String handleImageToBase64JsonStr(List<String> path) {
        return handleImageToBase64JsonStrWithCompress(path, 1280, 720);
    }

    /**
     * Failed files are left out; returns an empty string when none succeed or the list is null or
     * empty.
     */
    public static String handleImageToBase64JsonStrWithCompress(List<String> path, int width, int height) {
        if (path != null && path.size() > 0) {
            JSONArray imgItems = new JSONArray();
            for (int i = 0; i < path.size(); i++) {
                JSONObject item = handleImageToBase64(path.get(i), width, height);
                if (item != null) {
                    imgItems.put(item);
                }
            }
            if (imgItems.length() > 0) {
                KLog.info("handleImageToBase64JsonStr", "[handleImageToBase64JsonStr].imgSizes=" + imgItems.length());
                return imgItems.toString();
            }
        }
        return "";
    }

    public static JSONObject handleImgThumbnailToBase64(String localFileName) {
        if (FP.empty(localFileName)) {
            KLog.error("handleImgThumbnailToBase64", "[ReturnBase64ImgToWeb].imgPath is null");
            return null;
        }
        ByteArrayOutputStream baos = null;
        Bitmap src = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            src = BitmapFactory.decodeFile(localFileName, options);
            options.inJustDecodeBounds = false;
            KLog.info("handleImgThumbnailToBase64", "[ReturnBase64ImgToWeb].Img origin " +
                    " w=" + options.outWidth + ",h=" + options.outHeight);
            // Keeps both sides at 96 pixels or more: 1920x1080 gives 20 and 11, so inSampleSize is
            // 11; images under 96 pixels on a side decode at full size.
            int widthBy1 = options.outWidth / 96;
            int heightBy1 = options.outHeight / 96;
            int radio = widthBy1 < heightBy1 ? widthBy1 : heightBy1;
            options.inSampleSize = radio > 0 ? radio : 1;


            baos = new ByteArrayOutputStream();

            src = BitmapFactory.decodeFile(localFileName, options);

            // This check is case-sensitive, so a .JPG file is written as PNG.
            if (localFileName.endsWith("jpg") || localFileName.endsWith("jpeg")) {
                src.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            } else {
                src.compress(Bitmap.CompressFormat.PNG, 100, baos);
            }
            byte[] image = baos.toByteArray();
            String base64Img = Base64.encodeToString(image, 2);
            KLog.info("handleImgThumbnailToBase64", "[ReturnBase64ImgToWeb].Img now w=" + options.outWidth + ",h=" + options.outHeight +
                    ",inSampleSize=" + options.inSampleSize +
                    ",base64Img.size=" + base64Img.length() + ",base64Img=" + base64Img.substring(0, 50));
            JSONObject thumbnailResult = new JSONObject();
            thumbnailResult.put("thumbnail", base64Img);
            thumbnailResult.put("localFileName", localFileName);
            baos.close();
            src.recycle();
            return thumbnailResult;
        } catch (Throwable e) {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException ex) {
                    KLog.warn(TAG, "[handleThumbnailRetToWeb].IOException=" + ex.getMessage());
                }
            }
            if (src != null) {
                src.recycle();
            }
            KLog.error(TAG, "[handleThumbnailRetToWeb] error, imgs=" + localFileName, e);
        }
        return null;
    }

    /**
     * Unlike the public list helpers, returns null rather than an empty string when nothing could
     * be encoded.
     */
    private String handleThumbnailRetToWeb(String[] localFileName) {
        if (localFileName != null && localFileName.length > 0) {
            JSONArray arrayJson = new JSONArray();
            for (int i = 0; i < localFileName.length; i++) {
                JSONObject item = handleImgThumbnailToBase64(localFileName[i]);
                if (item != null) {
                    arrayJson.put(item);
                }
            }
            if (arrayJson.length() > 0) {
                KLog.info(TAG, "handleThumbnailRetToWeb", "[ReturnBase64ImgToWeb].imgSizes=" + arrayJson.length());
                return arrayJson.toString();
            }
        }
        return null;
    }

    public static JSONObject handleVideoThumbnailToBase64(String localFileName) {
        if (FP.empty(localFileName)) {
            KLog.error(TAG, "[ReturnBase64ImgToWeb].videoPath is null");
            return null;
        }
        Bitmap bmp = null;
        ByteArrayOutputStream baos = null;
        try {
            // MICRO_KIND asks the platform for its smallest thumbnail size; a null result makes
            // the method return null without logging.
            bmp = ThumbnailUtils.createVideoThumbnail(localFileName, MediaStore.Video.Thumbnails.MICRO_KIND);
            if (bmp != null) {
                JSONObject thumbnailResult = new JSONObject();
                baos = new ByteArrayOutputStream();
                // Always PNG at quality 100, whatever the video format.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] image = baos.toByteArray();
                String base64Img = Base64.encodeToString(image, 2);
                thumbnailResult.put("localFileName", localFileName);
                thumbnailResult.put("thumbnail", base64Img);
                baos.flush();
                baos.close();
                bmp.recycle();
                return thumbnailResult;
            }
        } catch (Throwable e) {
            KLog.error(TAG, "[handleVideoThumbnailRetToWeb] videoPath" + localFileName, e);
            if (bmp != null) {
                bmp.recycle();
            }
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException ex) {
                    KLog.error(TAG, "[handleVideoThumbnailRetToWeb]", ex);
                }
            }
        }
        return null;
    }
}
