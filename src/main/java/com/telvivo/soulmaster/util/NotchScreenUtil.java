/*
 * Works out a display notch height in pixels for an Activity, choosing the detection method by the
 * phone type from PushApplicationUtils. The Huawei and Vivo checks reach platform classes through
 * reflection, Xiaomi reads a system property through SystemProps, and Oppo asks PackageManager for
 * a feature. Other phones ask the window insets for a DisplayCutout, which exists from Android P
 * on. The height comes from Huawei's size array, the notch_height dimen, or the status bar height;
 * the reflective helpers catch their exceptions and report no notch, which gives 0.
 */
package com.telvivo.soulmaster.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;

import com.dralavo.overseapush.util.PushApplicationUtils;

import java.lang.reflect.Method;

public class NotchScreenUtil {

    public static int getNotchHeight(Activity activity) {
        final PushApplicationUtils.PhoneType type = PushApplicationUtils.getPhoneType();

        // Each case breaks after its check, so a vendor without a detected notch yields 0 and
        // never falls into another vendor's check.
        switch (type) {
            case HUAWEI: {
                if (hasHuaweiNotch(activity)) {
                    // Index 1 of the returned array is used as the height.
                    return getHuaweiNotchSize(activity)[1];
                }
            }
            break;
            case XIAOMI: {
                if (hasXiaomiNotch(activity)) {
                    return getNotchSize(activity)[1];
                }
            }
            break;
            case OPPO: {
                if (hasOppoNotch(activity)) {
                    return getStatusBarHeight(activity);
                }
            }
            break;
            case VIVO: {
                if (hasVivoNotch(activity)) {
                    return getStatusBarHeight(activity);
                }
            }
            break;
            default: {
                if (hasDisplayCutout(activity)) {
                    return getStatusBarHeight(activity);
                }
            }
        }
        return 0;
    }

    public static int[] getNotchSize(Context context) {
        // The result is {width, height}. getIdentifier returns 0 for an unknown dimen, so a
        // missing entry leaves 0 in that slot.
        int[] ret = new int[]{0, 0};
        int resourceId = context.getResources().getIdentifier("notch_width", "dimen", "android");
        if (resourceId > 0) {
            ret[0] = context.getResources().getDimensionPixelSize(resourceId);
        }
        resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
            ret[1] = context.getResources().getDimensionPixelSize(resourceId);
        }
        return ret;
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // Many notch-phone checks here use the status bar height as the notch height.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception ignore) {
        }
        return statusBarHeight;
    }

    public static boolean hasHuaweiNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The class object is passed as the receiver; for a static method the receiver is
            // ignored.
            ret = (boolean) get.invoke(hwNotchSizeUtil);
        } catch (Throwable e) {
        }
        return ret;
    }

    public static boolean hasXiaomiNotch(Context context) {
        int result = 0;
        try {
            // A value of 1 means a notch; a missing property falls back to 0, meaning no notch.
            result = SystemProps.getSystemPropertyInt(context, "ro.miui.notch", 0);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result == 1;
    }

    public static boolean hasOppoNotch(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean hasVivoNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            // The method is found by scanning declared methods with a case-insensitive name match,
            // and the first match is invoked with the fixed argument 0x00000020.
            Method[] getMethod = FtFeature.getDeclaredMethods();
            for (int i = 0; i < getMethod.length; i++) {
                Method method = getMethod[i];
                if (method.getName().equalsIgnoreCase("isFeatureSupport")) {
                    ret = (boolean) method.invoke(FtFeature, 0x00000020);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static boolean hasDisplayCutout(Activity context) {
        return getDisplayCutout(context) != null;
    }

    private static DisplayCutout getDisplayCutout(Activity activity) {
        DisplayCutout displayCutout = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && activity != null) {
            final Window window = activity.getWindow();
            if (window != null) {
                // getRootWindowInsets is null until the decor view is attached, so calling this
                // too early reports no cutout.
                final WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
                if (windowInsets != null) {
                    displayCutout = windowInsets.getDisplayCutout();
                }
            }
        }
        return displayCutout;
    }

    public static int[] getHuaweiNotchSize(Context context) {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("getNotchSize");
            // On success the vendor's array is returned as is; if anything is thrown, {0, 0} is
            // returned.
            return (int[]) get.invoke(hwNotchSizeUtil);
        } catch (Throwable e) {
        }
        return ret;
    }

}
