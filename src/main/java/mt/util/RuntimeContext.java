package mt.util;

import android.content.Context;

/**
 * The application context for the mt modules; the same one the app gives
 * com.dralavo.commonutil.system.RuntimeContext at start-up.
 */
public final class RuntimeContext {

    private RuntimeContext() {
    }

    public static Context getApplicationContext() {
        return com.dralavo.commonutil.system.RuntimeContext.getApplicationContext();
    }

    public static String getPackageName() {
        return getApplicationContext().getPackageName();
    }
}
