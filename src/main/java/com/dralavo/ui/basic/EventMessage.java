/*
 * Message carrying the key that EventBus uses to look up listeners.
 */
package com.dralavo.ui.basic;

public class EventMessage {
    /**
     * 消息key，用于消息派发
     */
    public String key;
}
