package mt.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The app's context and build flags, for code that has no context of its own.
 */
public class BasicConfig {
    private static final BasicConfig INSTANCE = new BasicConfig();

    public static BasicConfig getInstance() {
        return INSTANCE;
    }

    public Context getAppContext() {
        return RuntimeContext.getApplicationContext();
    }

    /** The folder where the app keeps the videos it made itself. */
    public String getLocalVideoPath() {
        java.io.File root = getAppContext().getExternalFilesDir(null);
        return new java.io.File(root != null ? root : getAppContext().getFilesDir(), "video").getAbsolutePath();
    }

    /** Debug builds: a fixed picture width to request instead of the computed one; 0 = off. */
    public int pictureSizeConf;

    public boolean isDebuggable() {
        return (getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
