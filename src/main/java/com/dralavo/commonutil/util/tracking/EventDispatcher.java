/*
 * Holds one shared list of EventTracker sinks and forwards each logEvent call to every tracker in
 * registration order; onEvent and reportEvent are other names for the two- and three-argument
 * forms.
 */
package com.dralavo.commonutil.util.tracking;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends every analytics event to all registered trackers.
 */
public final class EventDispatcher {

    private static final EventDispatcher INSTANCE = new EventDispatcher();

    /**
     * A copy-on-write list lets trackers be added while an event is being sent without disturbing
     * the loop, which walks a snapshot.
     */
    private final List<EventTracker> trackers = new CopyOnWriteArrayList<>();

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * There is no duplicate check, so a tracker added twice receives each event twice; with no
     * trackers, events go nowhere.
     */
    public void addTracker(EventTracker tracker) {
        trackers.add(tracker);
    }

    public void logEvent(String key) {
        for (EventTracker tracker : trackers) {
            tracker.logEvent(key);
        }
    }

    public void logEvent(String key, String content) {
        for (EventTracker tracker : trackers) {
            tracker.logEvent(key, content);
        }
    }

    public void logEvent(String key, String content, HashMap<String, String> params) {
        for (EventTracker tracker : trackers) {
            tracker.logEvent(key, content, params);
        }
    }

    /** Same as logEvent(key, content). */
    public void onEvent(String key, String content) {
        logEvent(key, content);
    }

    /** Same as logEvent(key, content, params). */
    public void reportEvent(String key, String content, HashMap<String, String> params) {
        logEvent(key, content, params);
    }
}
