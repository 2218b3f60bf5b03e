/*
 * Sends EventTracker events to Firebase Analytics through the instance obtained in the
 * constructor, and writes a verbose log line for the one- and two-argument forms; init and
 * onResume do nothing. Parameter names differ by path. The two-argument form stores content under
 * "content", while the three-argument form copies params and stores content under the event key
 * itself.
 */
package app.statistics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.Logger;
import com.dralavo.commonutil.util.tracking.EventTracker;

import java.util.HashMap;
import java.util.Map;

public class FirebaseReporter implements EventTracker {

    private FirebaseAnalytics analytics;

    public FirebaseReporter(Context context) {
        // The analytics instance is fetched once here, so later logging calls do not depend on the
        // context they receive.
        analytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void onResume(Context context) {
    }

    @Override
    public void logEvent(String key) {
        Context context = RuntimeContext.getContext();
        logKey(context, key);
    }

    public void logKey(Context context, String key) {
        Logger.logVerbose("IStatisticsSvc", "key：" + key);
        // Passing a null bundle logs the event with no parameters.
        analytics.logEvent(key, null);
    }

    @Override
    public void logEvent(String key, String content) {
        Context context = RuntimeContext.getContext();
        logEventWithContent(context, key, content);
    }

    @Override
    public void logEvent(String key, String content, HashMap<String, String> params) {
        Bundle tmpBundle = new Bundle();
        // Content is added only inside this branch, so when params is null or empty an empty
        // bundle is sent and content is not included.
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                tmpBundle.putString(entry.getKey(), entry.getValue());
            }

            if (content != null) {
                tmpBundle.putString(key, content);
            }
        }
        analytics.logEvent(key, tmpBundle);
    }

    public void logEventWithContent(Context context, String key, String content) {
        Logger.logVerbose("IStatisticsSvc", "key: " + key + ", content: " + content);

        Bundle tmpBundle = new Bundle();
        tmpBundle.putString("content", content);
        analytics.logEvent(key, tmpBundle);
    }
}
