package com.dralavo.commonutil.system;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Holds the application context for code that has none at hand; the Application calls init first.
 */
public final class RuntimeContext {

    private static Context sContext;

    private RuntimeContext() {
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    public static String getPackageName() {
        return sContext.getPackageName();
    }

    /**
     * The versionName of this app, or "" when the package can't be read.
     */
    public static String getVersionName() {
        try {
            String name = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
