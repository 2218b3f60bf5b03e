package mt.util;

import android.content.Context;

import tv.athena.util.ProcessUtils;

/**
 * Process helpers.
 */
public class AppHelperUtils {
    /** True in the process named after the package. */
    public static boolean isMainProcess(Context context) {
        String name = ProcessUtils.currentProcessName();
        return name == null || name.equals(context.getPackageName());
    }
}
