/*
 * Callback invoked with each message published under a key it subscribed to.
 */
package com.dralavo.ui.basic;

public interface EventListener2 {

    void onEvent(EventMessage msg);
}
