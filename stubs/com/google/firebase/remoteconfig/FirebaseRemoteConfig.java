package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Firebase Remote Config (the registry serves firebase-config only at 21.5.0, which needs
 * firebase-common 20.4 / firebase-components 17 / firebase-installations 17 / play-services-tasks 18, while the app's
 * firebase-messaging 20.1.5 is built on 19.3 / 16 / 16 / 17). There is no Remote Config server here: the values are
 * the in-app defaults, read from an XML defaults resource ({@code <defaultsMap><entry><key/><value/></entry>}) as
 * Firebase does; a fetch finds nothing newer, so activating changes nothing.
 */
public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final Map<String, String> defaults = new ConcurrentHashMap<>();
    private final Map<String, String> fetched = new ConcurrentHashMap<>();
    private final Map<String, String> active = new ConcurrentHashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    /** The instance of the default FirebaseApp (which must be initialised). */
    public static synchronized FirebaseRemoteConfig getInstance() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        if (instance == null || instance.context != context) {
            instance = new FirebaseRemoteConfig(context);
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public void setDefaults(int resourceId) {
        defaults.putAll(parseDefaults(resourceId));
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        setDefaults(resourceId);
        return Tasks.forResult(null);
    }

    /** Makes the last fetched values active; false when there was nothing fetched. */
    public boolean activateFetched() {
        if (fetched.isEmpty()) {
            return false;
        }
        active.putAll(fetched);
        fetched.clear();
        return true;
    }

    /** Fetches then activates; with no server nothing new arrives, so the task answers false. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(activateFetched());
    }

    public String getString(String key) {
        String value = active.get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value == null ? "" : value;
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (String key : defaults.keySet()) {
            all.put(key, valueOf(key));
        }
        for (String key : active.keySet()) {
            all.put(key, valueOf(key));
        }
        return all;
    }

    private FirebaseRemoteConfigValue valueOf(final String key) {
        final String value = getString(key);
        return new FirebaseRemoteConfigValue() {
            @Override
            public String asString() {
                return value;
            }
        };
    }

    private Map<String, String> parseDefaults(int resourceId) {
        Map<String, String> map = new HashMap<>();
        XmlResourceParser parser = context.getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null && value != null) {
                        map.put(key, value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            android.util.Log.e("FirebaseRemoteConfig", "can't read the defaults " + resourceId, e);
        } finally {
            parser.close();
        }
        return map;
    }
}
