package com.yy.hiidostatis.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.yy.hiidostatis.defs.StatisAPI;
import com.yy.hiidostatis.defs.obj.Property;

import java.util.Map;

import java.util.UUID;

/**
 * Stand-in for the maker's analytics SDK: events are kept in a list and written to the log, and the device id
 * is a random id kept in the app's preferences.
 */
public final class HiidoSDK {

    private static final String TAG = "HiidoSDK";
    private static final HiidoSDK INSTANCE = new HiidoSDK();

    private String hdid;

    private HiidoSDK() {
    }

    public static HiidoSDK instance() {
        return INSTANCE;
    }

    /**
     * This device's analytics id; the same on every call.
     */
    public synchronized String getHdid(Context context) {
        if (hdid == null) {
            SharedPreferences prefs = context.getSharedPreferences("hiido_stand_in", Context.MODE_PRIVATE);
            hdid = prefs.getString("hdid", null);
            if (hdid == null) {
                hdid = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("hdid", hdid).apply();
            }
        }
        return hdid;
    }

    /** Called with the device id once it is known. */
    public interface HdidReceiver {
        void onHdidReceived(String hdid);
    }

    /** Hands the device id to the receiver on a worker thread. */
    public void getHdidAsync(final Context context, final HdidReceiver receiver) {
        new Thread(() -> receiver.onHdidReceived(getHdid(context)), "hiido-hdid").start();
    }

    /** Keeps an attribution's conversion data (JSON) as an event. */
    public void reportConversionData(String json) {
        events.add("conversion " + json);
        Log.i(TAG, "conversion " + json);
    }

    /** The events reported so far ("eventId/label" or "eventId/label {key=value...}"), oldest first. */
    public final java.util.List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();

    public void reportKV(long uid, String eventId, String label) {
        events.add(eventId + "/" + label);
        Log.i(TAG, "event " + eventId + " " + label);
    }

    public void reportKV(long uid, String eventId, String label, Property property) {
        events.add(eventId + "/" + label + " " + property);
        Log.i(TAG, "event " + eventId + " " + label + " " + property);
    }

    /** When a paused page is reported: on the next resume. */
    public enum PageActionReportOption {
        REPORT_ON_FUTURE_RESUME
    }

    public void onResume(long uid, Activity activity) {
        Log.i(TAG, "resume " + activity.getClass().getName());
    }

    public void onPause(Activity activity, PageActionReportOption option) {
        Log.i(TAG, "pause " + activity.getClass().getName() + " " + option);
    }

    public void reportTimesEvent(long uid, String eventId) {
        events.add(eventId);
        Log.i(TAG, "times event " + eventId);
    }

    public void reportStatistic(int act, String uri, String type, long time, Map<String, String> fields) {
        events.add(act + "/" + uri + " " + fields);
        Log.i(TAG, "statistic " + act + " " + uri + " " + type + " " + time + " " + fields);
    }

    public void reportReturnCode(int act, String uri, long time, String code) {
        events.add(act + "/" + uri + " " + code);
        Log.i(TAG, "return code " + act + " " + uri + " " + time + " " + code);
    }

    /** A second reporter with its own options (see StatisAPI.init). */
    public StatisAPI createNewStatisApi() {
        return new StatisAPI();
    }
}
