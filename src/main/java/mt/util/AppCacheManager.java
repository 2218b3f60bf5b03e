/*
 * Measures or empties the app's internal and external cache directories inside a task given to
 * TaskExecutor.runInPoolThread, then reports the byte total to a CacheHandleListener.
 */
package mt.util;

import android.app.Activity;

import java.io.File;

import mt.util.thread.TaskExecutor;

/**
 * Measures and clears the app's cache directories (internal and external) off the UI thread.
 */
public final class AppCacheManager {
    /**
     * Only static methods; no instances.
     */
    private AppCacheManager() {
    }

    public interface CacheHandleListener {
        void onHandleCacheComplete(long size);

        void onHandleCacheNoPermission();
    }

    /**
     * getExternalCacheDir can return null when shared storage is unavailable, so the second entry
     * may be null; getFileSize counts null as 0.
     */
    private static File[] cacheDirs(Activity activity) {
        return new File[]{activity.getCacheDir(), activity.getExternalCacheDir()};
    }

    public static void asynGetCacheSize(Activity activity, CacheHandleListener listener) {
        // The directories are resolved before the task is queued, so the task itself never uses
        // the activity.
        File[] dirs = cacheDirs(activity);
        TaskExecutor.runInPoolThread(() -> {
            long size = 0;
            for (File dir : dirs) {
                size += FileUtil.getFileSize(dir);
            }
            listener.onHandleCacheComplete(size);
        });
    }

    public static void asynClearCache(Activity activity, CacheHandleListener listener) {
        File[] dirs = cacheDirs(activity);
        TaskExecutor.runInPoolThread(() -> {
            long size = 0;
            for (File dir : dirs) {
                // Size is taken before deleting, so the total reports what was there to free: 3 MB
                // internal plus 1 MB external gives 4194304.
                size += FileUtil.getFileSize(dir);
                if (dir != null) {
                    // false keeps each cache directory itself and removes only what is inside it.
                    FileUtil.deleteDirWithFileSync(dir.getAbsolutePath(), false);
                }
            }
            listener.onHandleCacheComplete(size);
        });
    }
}
