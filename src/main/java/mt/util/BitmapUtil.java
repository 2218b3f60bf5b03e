package mt.util;

import android.graphics.BitmapFactory;

/**
 * Bitmap file helpers.
 */
public class BitmapUtil {
    /** The image format of the file as a file suffix ("png", "jpeg", "webp", "gif"...), "jpg" if unknown. */
    public static String getImageType(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        String mime = options.outMimeType;
        if (mime == null || !mime.startsWith("image/")) {
            return "jpg";
        }
        return mime.substring("image/".length());
    }
}
