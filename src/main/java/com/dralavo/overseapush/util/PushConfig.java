package com.dralavo.overseapush.util;

import android.content.Context;

/**
 * Keeps the application context the push SDK works with.
 */
public final class PushConfig {

    private static Context context;

    private PushConfig() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
