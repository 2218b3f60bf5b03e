/*
 * Dispatches lifecycle events to FaceBookShare. callMethods ignores the ON_ANY pass and, on
 * ON_DESTROY, calls target.onDestroy. When a MethodCallsLogger is given, it asks the logger first,
 * so the method is not invoked twice for one event.
 */
package com.telvivo.soulmaster.share;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class FaceBookShare_LifecycleAdapter implements GeneratedAdapter {
    final FaceBookShare target;

    FaceBookShare_LifecycleAdapter(FaceBookShare target) {
        this.target = target;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                              MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                target.onDestroy();
            }
        }
    }
}
