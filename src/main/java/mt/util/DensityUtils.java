/*
 * Converts dp to pixels with the system display density, adding 0.5 before truncating so it
 * rounds: 10 dp at density 2.75 gives 28.
 */
package mt.util;

import android.content.res.Resources;

public class DensityUtils {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(float dip) {
        return dp2px(dip);
    }

    public static int getWidthPx() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
