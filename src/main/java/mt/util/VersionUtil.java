/*
 * Reads the installed package's version name and version code into a Ver. When the package can't
 * be found, the name is empty and the code stays 0.
 */
package mt.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's installed version.
 */
public final class VersionUtil {
    private VersionUtil() {
    }

    public static Ver getLocalVer(Context context) {
        Ver ver = new Ver();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ver.name = info.versionName;
            ver.code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // code keeps its int default of 0 here, so a failed lookup shows in both fields.
            ver.name = "";
        }
        return ver;
    }

    public static class Ver {
        public String name;
        public int code;

        /** The name shown on the about line, e.g. "1.2.0". */
        public String aboutDisplayName(Context context) {
            return name;
        }
    }
}
