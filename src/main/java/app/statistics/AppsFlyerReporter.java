/*
 * Adapts EventTracker calls to an AppsFlyer reporting service, which is fetched from Axis on every
 * report; init and onResume do nothing. The one-argument form sends a null value map, and the
 * two-argument form sends only af_content. The three-argument form copies params and then adds
 * af_content. If no service is registered, the event is dropped.
 */
package app.statistics;

import android.content.Context;

import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.tracking.EventTracker;

import java.util.HashMap;
import java.util.Map;

import mt.service.billing.IAppsFlyerService;

public class AppsFlyerReporter implements EventTracker {
    @Override
    public void init(Context context) {

    }

    @Override
    public void onResume(Context context) {
    }

    @Override
    public void logEvent(String key) {
        IAppsFlyerService service = tv.athena.core.axis.Axis.Companion.getService(IAppsFlyerService.class);
        if(service != null){
            service.reportAppsFlyer(key, null);
        }
    }

    @Override
    public void logEvent(String key, String content) {
        Context context = RuntimeContext.getContext();
        reportWithContent(context, key, content);
    }

    @Override
    public void logEvent(String key, String content, HashMap<String, String> params) {
        Map<String, Object> valueMap = new HashMap<>();
        // When params is null or empty, the map ends up holding at most af_content.
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                valueMap.put(entry.getKey(), entry.getValue());
            }
        }
        // This runs after the copy loop, so af_content replaces any params entry with the same
        // key.
        if (content != null) {
            valueMap.put("af_content", content);
        }

        IAppsFlyerService service = tv.athena.core.axis.Axis.Companion.getService(IAppsFlyerService.class);
        if(service != null){
            service.reportAppsFlyer(key, valueMap);
        }
    }

    public void reportWithContent(Context context, String key, String content) {
        Map<String, Object> valueMap = new HashMap<>();
        // Unlike the three-argument path, this puts content even when it is null, so af_content
        // then maps to null.
        valueMap.put("af_content", content);
        IAppsFlyerService service = tv.athena.core.axis.Axis.Companion.getService(IAppsFlyerService.class);
        if(service != null){
            service.reportAppsFlyer(key, valueMap);
        }
    }
}
