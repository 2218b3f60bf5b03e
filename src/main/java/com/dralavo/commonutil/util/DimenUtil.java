/*
 * Converts dp to pixels and reads the screen size, both from the display metrics of
 * RuntimeContext's context resources.
 */
package com.dralavo.commonutil.util;

import android.content.res.Resources;

import com.dralavo.commonutil.system.RuntimeContext;

public class DimenUtil {
    public static int dp2px(float dpValue) {
        return dipToPixel(dpValue);
    }

    public static int getScreenWidth() {
        // This is the metrics width of the resources, which can be smaller than the physical
        // display.
        return getResources2().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getResources2().getDisplayMetrics().heightPixels;
    }

    private static Resources getResources2() {
        return RuntimeContext.getContext().getResources();
    }
    /**
     * to pixel from dip
     *
     * @param dip dip value
     * @return value in pixel
     */
    public static int dipToPixel(float dip) {
        float density = getResources2().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values; for
        // example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) ((dip * density) + 0.5f);
    }
}
