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

    public boolean isDebuggable() {
        return (getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
