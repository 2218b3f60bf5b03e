package mt.util;

import android.content.pm.PackageManager;

/**
 * Facts about other installed apps.
 */
public class AppUtils {
    /** True when the package is installed; flags are PackageManager.getPackageInfo flags. */
    public static boolean appInstalled(String packageName, int flags) {
        try {
            RuntimeContext.getApplicationContext().getPackageManager().getPackageInfo(packageName, flags);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
