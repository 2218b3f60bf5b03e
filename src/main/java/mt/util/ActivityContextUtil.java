package mt.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * The Activity a context belongs to, unwrapping ContextWrappers; null when there is none.
 */
public class ActivityContextUtil {
    public static Activity getActivityFromContext(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
