package mt.util;

import android.app.Activity;
import android.content.Context;

/**
 * Whether a screen can still show UI: an Activity that is not finishing or destroyed.
 */
public class LifeCycleHelper {
    public static boolean isValidActivity(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }
}
