/*
 * Contract for one analytics sink: init and onResume take a Context, and EventDispatcher fans the
 * three logEvent forms out to each sink.
 */
package com.dralavo.commonutil.util.tracking;

import android.content.Context;

import java.util.HashMap;

/**
 * One analytics sink (Firebase, AppsFlyer, Hiido...).
 */
public interface EventTracker {

    void init(Context context);

    void onResume(Context context);

    void logEvent(String key);

    void logEvent(String key, String content);

    void logEvent(String key, String content, HashMap<String, String> params);
}
