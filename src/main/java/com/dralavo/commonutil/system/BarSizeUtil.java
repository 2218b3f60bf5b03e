/*
 * Reads system bar and screen sizes in pixels for an Activity. The status bar, navigation bar
 * height and navigation bar width come from Android's internal `dimen` resources, looked up by
 * reflection in getInternalDimen. The action bar height comes from the theme's actionBarSize
 * attribute. initBarSizes must run before any navigation bar lookup, because it records the
 * orientation that getNavigationBarHeight uses to pick its resource key. Only the navigation bar
 * height is kept, in a static field. A navigation bar is counted as present only when the real
 * display is larger than the area the app window reports.
 */
package com.dralavo.commonutil.system;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;

import java.lang.reflect.Field;

public class BarSizeUtil {
    /**
     * Set by initBarSizes from the current configuration. getNavigationBarHeight reads it to
     * choose between the portrait and landscape keys, so it reflects the orientation at the last
     * init.
     */
    private static boolean isPortrait;

    /**
     * Height in pixels from the last initBarSizes call, or 0 when no navigation bar was detected
     * or the lookup failed.
     */
    private static int navigationBarHeight;


    /**
     * 获取ActionBar(即Toolbar等)的高度
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static int getActionBarHeight(Context context) {
        int result = 0;
        // Below API 14 no lookup is made, so the result stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            TypedValue tv = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
            // resolveAttribute with resolveRefs true leaves the dimension in tv.data, which is
            // converted using the current density; for example, 56dp at density 3.0 gives 168 px.
            result = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return result;
    }


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // The context must be an Activity, or this cast throws ClassCastException.
            if (hasNavigationBar((Activity) context)) {
                String key;
                // Relies on isPortrait, which initBarSizes sets beforehand.
                if (isPortrait) {
                    key = "navigation_bar_height";
                } else {
                    key = "navigation_bar_height_landscape";
                }
                // Returns the looked-up value directly; without a navigation bar, result stays 0.
                return getInternalDimen(res, key);
            }
        }
        return result;
    }


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static int getNavigationBarWidth(Context context) {
        Resources res = context.getResources();
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (hasNavigationBar((Activity) context)) {
                // The same width key is used in every orientation.
                return getInternalDimen(res, "navigation_bar_width");
            }
        }
        return result;
    }


    public static void initBarSizes(Activity activity) {
        Resources res = activity.getResources();
        // Must come before getNavigationBarHeight, which reads isPortrait.
        isPortrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        getInternalDimen(res, "status_bar_height");
        getActionBarHeight(activity);
        // This is the only result kept; the other calls' return values are not stored.
        navigationBarHeight = getNavigationBarHeight(activity);
        getNavigationBarWidth(activity);
        getRealWidth(activity);
        getRealHeight(activity);
    }


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static boolean hasNavigationBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Below API 17, metrics keeps its default zero sizes, so both differences below are
            // negative and the method returns false.
            display.getRealMetrics(metrics);
        }
        int realWidth = metrics.widthPixels;
        int realHeight = metrics.heightPixels;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getMetrics reports the area available to the app, excluding system decorations such as
        // the navigation bar.
        display.getMetrics(displayMetrics);
        int displayWidth = displayMetrics.widthPixels;
        int displayHeight = displayMetrics.heightPixels;

        // Example: a real size of 1080x2340 and a display size of 1080x2214 give a height
        // difference of 126 > 0, so the result is true.
        return (realWidth - displayWidth) > 0
                || (realHeight - displayHeight) > 0;
    }


    private static int getInternalDimen(Resources res, String key) {
        int result = 0;
        try {
            // Loads the platform's internal dimen class by name; if it is absent, the exception is
            // caught below and 0 is returned.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            Field field = clazz.getField(key);
            // The static field holds an int resource id, which goes through toString and parseInt
            // to become a usable id.
            String temp = field.get(object).toString();
            int x = Integer.parseInt(temp);
            // Only a positive id is resolved to pixels; otherwise the result stays 0.
            if (x > 0) {
                result = res.getDimensionPixelSize(x);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static int getRealWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Below API 17 the metrics are never filled, so this returns 0, as does getRealHeight.
            display.getRealMetrics(metrics);
        }
        int realWidth = metrics.widthPixels;
        return realWidth;
    }


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static int getRealHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(metrics);
        }
        int realHeight = metrics.heightPixels;
        return realHeight;
    }
}
