// Stand-in for the status bar helper beside ImmersionBar (com.gyf.barlibrary, not served): light mode sets or clears
// dark status bar icons on the activity's window.
package com.gyf.barlibrary;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class StatusBarUtil {
    public static void setLightMode(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }
}
