/*
 * Suppresses repeated clicks on a View by storing the time of the last accepted click as a view
 * tag under R.id.last_click_time.
 */
package com.dralavo.commonutil.util;

import android.view.View;

import androidx.annotation.NonNull;

import base.common.res.R;

public class ClickUtil {
    public static boolean isFastClick(@NonNull View view) {
        // Uses a default window of 1000 ms.
        return isFastClickWithin(view, 1000);
    }

    public static boolean isFastClickWithin(@NonNull View view, long timeWithin) {
        long currentTimeMillis = System.currentTimeMillis();
        Object tag = view.getTag(R.id.last_click_time);
        // The first click on a view only records its time and is never treated as fast.
        if (tag == null) {
            view.setTag(R.id.last_click_time, currentTimeMillis);
            return false;
        }
        boolean isFastClick = (currentTimeMillis - ((Long) tag)) < timeWithin;
        // A fast click leaves the tag unchanged, so the window counts from the last accepted
        // click. For example, with the tag at 1000, a click at 1600 with a 1000 ms window is fast,
        // and the next window still ends at 2000.
        if (!isFastClick) {
            view.setTag(R.id.last_click_time, currentTimeMillis);
        }

        return isFastClick;
    }
}
