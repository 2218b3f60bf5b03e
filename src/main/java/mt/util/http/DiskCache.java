package mt.util.http;

import android.content.Context;

import java.io.File;

import mt.util.RuntimeContext;

/**
 * Where the app keeps cached files: the app's external files folder, or its internal one when
 * there is no external storage.
 */
public class DiskCache {
    public static String getRootPath() {
        return root(RuntimeContext.getApplicationContext()).getAbsolutePath();
    }

    public static File getExternalFilesDir(Context context, String child) {
        return new File(root(context), child);
    }

    /** A folder of that name in the app's cache folder (external when there is one). */
    public static File getCacheDir(Context context, String child) {
        File dir = context.getExternalCacheDir();
        return new File(dir != null ? dir : context.getCacheDir(), child);
    }

    private static File root(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }
}
