/*
 * Rewrites display metrics in place so that layouts size against a fixed 360dp screen width, for
 * either an activity's resources or the application's resources.
 */
package app.display;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

public class DensityUtil {

    // Scales the density so that the screen width always equals 360dp
    public static void adaptDensity(Activity activity) {
        DisplayMetrics realMetrics = activity.getResources().getDisplayMetrics();
        // For example, a screen 1080px wide gives a density of 3.0 and a densityDpi of 480, since
        // 160dpi is the baseline for density 1.
        float targetDensity = realMetrics.widthPixels / 360F;
        realMetrics.density = targetDensity;
        realMetrics.scaledDensity = targetDensity;
        realMetrics.densityDpi = (int) (targetDensity * 160);
    }

    /**
     * Applies the same steps as the activity overload, but to the application's resource metrics.
     */
    public static void adaptDensity(Application app) {
        DisplayMetrics realMetrics = app.getResources().getDisplayMetrics();
        float targetDensity = realMetrics.widthPixels / 360F;
        realMetrics.density = targetDensity;
        realMetrics.scaledDensity = targetDensity;
        realMetrics.densityDpi = (int) (targetDensity * 160);
    }
}
