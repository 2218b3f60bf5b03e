package mt.util.xml;

import android.os.SystemClock;

/**
 * Click debounce shared by the result pages.
 */
public class CommonUtils {
    private static long lastClickTime;

    /** True when called again within the given milliseconds of the last call that was let through. */
    public static boolean isFastClick(long within) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < within) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
