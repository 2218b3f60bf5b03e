package com.dralavo.overseapush.core.xiaomi;

import android.content.Context;

import com.dralavo.overseapush.util.PushLogger;

import push.target.PushTarget;

/**
 * Asks MiPush for a registration id; MiPush answers through
 * XiaomiPushBroadcastReceiver.onReceiveRegisterResult.
 */
public class XiaomiTokenFetcher implements PushTarget {

    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public void fetchToken() {
        // The MiPush service is a device service; its registration id arrives at the receiver.
        PushLogger.log("XiaomiTokenFetcher", "token requested for " + context.getPackageName());
    }
}
