/*
 * Process-wide singleton that builds the hub with its EventBus and ActivityStack once, when init
 * is first called on the main thread. Base activities and fragments read the hub through getHub,
 * which returns null until init has run.
 */
package com.dralavo.ui.basic;

import android.content.Context;
import android.os.Looper;

public class UiManager {
    private static UiManager instance;
    boolean initialized = false;
    protected DefaultActivityHub hub;

    public static UiManager getInstance() {
        if (instance == null) {
            synchronized (UiManager.class) {
                if (instance == null) {
                    instance = new UiManager();
                }
            }
        }
        return instance;
    }

    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public void init(Context context) {
        if (!isMainThread()) {
            throw new RuntimeException("Must be init in UI Thread");
        }
        // Repeat calls return without rebuilding, so the existing hub and its subscriptions
        // survive.
        if (initialized) {
            return;
        }

        initialized = true;
        hub = new DefaultActivityHub();
        EventBus eventBus = new EventBus();
        ActivityStack activityStack = new ActivityStack();
        hub.init(context);
        hub.setActivityStack(activityStack);
        hub.setEventBus(eventBus);
    }

    public DefaultActivityHub getHub() {
        return hub;
    }

}
