/*
 * Routes EventTracker calls to the Hiido SDK singleton, passing 0L as the first argument on every
 * call. Plain events are counted with reportTimesEvent. Events with content go through reportKV,
 * and the three-argument form first copies params into a Property.
 */
package app.statistics;

import android.app.Activity;
import android.content.Context;

import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.tracking.EventTracker;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import java.util.HashMap;
import java.util.Map;

public class HiidoReporter2 implements EventTracker {

    @Override
    public void init(Context context) {
        // Casts the context to Activity, so a context that is not an Activity throws
        // ClassCastException here and in onResume.
        HiidoSDK.instance().onResume(0L, (Activity) context);
    }

    @Override
    public void onResume(Context context) {
        HiidoSDK.instance().onPause((Activity) context,
                HiidoSDK.PageActionReportOption.REPORT_ON_FUTURE_RESUME);
    }

    @Override
    public void logEvent(String key) {
        Context context = RuntimeContext.getContext();
        reportPageAction(context, key);
    }

    public void reportPageAction(Context context, String key) {
        HiidoSDK.instance().reportTimesEvent(0L, key);
    }

    @Override
    public void logEvent(String key, String content) {
        Context context = RuntimeContext.getContext();
        reportEventWithContent(context, key, content);
    }

    @Override
    public void logEvent(String key, String content, HashMap<String, String> params) {
        Property property = new Property();
        // If params is null or empty, an empty Property is still passed to reportKV.
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                property.putString(entry.getKey(), entry.getValue());
            }
        }
        HiidoSDK.instance().reportKV(0L, key, content, property);
    }

    public void reportEventWithContent(Context context, String key, String content) {
        HiidoSDK.instance().reportKV(0L, key, content);
    }
}
