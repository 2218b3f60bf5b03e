package com.yy.hiidostatis.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.yy.hiidostatis.defs.obj.Property;

import java.util.UUID;

/**
 * Stand-in for the maker's analytics SDK: events are only written to the log, and the device id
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

    public void reportKV(long uid, String eventId, String label) {
        Log.i(TAG, "event " + eventId + " " + label);
    }

    public void reportKV(long uid, String eventId, String label, Property property) {
        Log.i(TAG, "event " + eventId + " " + label + " " + property);
    }
}
