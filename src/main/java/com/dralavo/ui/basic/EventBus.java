/*
 * Keeps, per event key, a list of weak references to listeners and delivers an EventMessage to
 * every live listener under its key. Weak references let a listener be garbage collected without
 * unsubscribing; cleared entries are skipped during delivery and removal but stay in the list.
 * Delivery is done in dispatch, which the constructor's Handler calls for messages whose what is
 * 911.
 */
package com.dralavo.ui.basic;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventBus {

    /**
     * A key gets its list on first subscribe, and the list stays in the map even once empty.
     */
    private Map<String, ArrayList<WeakReference<EventListener2>>> listeners = new ConcurrentHashMap<>();

    public EventBus() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 911) {
                    EventMessage eventReceiver = (EventMessage) msg.obj;
                    dispatch(eventReceiver);
                }
            }
        };
    }

    /**
     * Removes every entry pointing at this exact listener, compared by identity, so a listener
     * subscribed twice under a key goes in one call.
     */
    public void unsubscribe(String eventKey, EventListener2 listener) {
        ArrayList<WeakReference<EventListener2>> weakReferences = listeners.get(eventKey);
        if (weakReferences == null) {
            return;
        }
        int size = weakReferences.size();
        // 倒序遍历，移除元素后不会跳过或越界
        for (int i = size - 1; i >= 0; i--) {
            WeakReference<EventListener2> listenerWeakReference = weakReferences.get(i);
            EventListener2 eventListener = listenerWeakReference.get();
            if (eventListener == null) {
                continue;
            }

            if (eventListener == listener) {
                weakReferences.remove(i);
            }
        }
    }

    private void dispatch(EventMessage msg) {
        if (msg == null) {
            return;
        }
        ArrayList<WeakReference<EventListener2>> weakReferences = listeners.get(msg.key);
        if (weakReferences == null) {
            return;
        }
        int size = weakReferences.size();
        // Size is read once before the loop, so listeners added during delivery are not called for
        // this message.
        for (int i = 0; i < size; i++) {
            WeakReference<EventListener2> listenerWeakReference = weakReferences.get(i);
            EventListener2 eventListener = listenerWeakReference.get();
            if (eventListener == null) {
                continue;
            }

            eventListener.onEvent(msg);
        }
    }

    public void subscribe(String eventKey, EventListener2 listener) {
        // Empty or null keys and null listeners are ignored; subscribing the same listener twice
        // adds two entries, so it gets each message twice.
        if (!TextUtils.isEmpty(eventKey) && listener != null) {
            ArrayList<WeakReference<EventListener2>> weakReferences = listeners.get(eventKey);
            if (weakReferences == null) {
                weakReferences = new ArrayList<>();
                listeners.put(eventKey, weakReferences);
            }
            weakReferences.add(new WeakReference<EventListener2>(listener));
        }
    }

}
