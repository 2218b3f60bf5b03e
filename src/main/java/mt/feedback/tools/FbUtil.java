/*
 * Static helpers for a feedback report. They read the app name and version, the screen size and
 * the language from the Context and the default Locale. They also start a gallery pick or a camera
 * capture from a Fragment, whose onActivityResult gets the result under the given requestCode.
 * getImagePath then turns the picked uri back into a file path.
 */
package mt.feedback.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import androidx.fragment.app.Fragment;

import java.util.Locale;

/**
 * Device and app facts for the feedback report, and the gallery and camera pickers.
 */
public final class FbUtil {
    private FbUtil() {
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found gives an empty version string instead of an
            // exception.
            return "";
        }
    }

    /** "widthxheight" in pixels. */
    public static String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getLanguage(Context context) {
        // The context is not used; the language comes from the default Locale, for example "en".
        return Locale.getDefault().getLanguage();
    }

    public static boolean isSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void openImageSelector(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void takePicture(Fragment fragment, Uri output, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // Lets the camera app write the photo into the caller's output uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.startActivityForResult(intent, requestCode);
    }

    /** The file path of a picked image: "file://..." for a content uri's data column, or the uri itself. */
    public static String getImagePath(Context context, Uri uri) {
        // A file uri is already a path, so it is returned unchanged.
        if ("file".equals(uri.getScheme())) {
            return uri.toString();
        }
        // The data column is read through the content resolver; try-with-resources closes the
        // cursor and accepts a null one from query.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return "file://" + cursor.getString(0);
            }
        }
        // Reached when the query returns no cursor or no rows.
        return null;
    }
}
