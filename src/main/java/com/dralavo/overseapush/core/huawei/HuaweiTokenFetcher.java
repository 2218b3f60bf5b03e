package com.dralavo.overseapush.core.huawei;

import android.content.Context;

import com.dralavo.overseapush.util.PushLogger;

import push.target.PushTarget;

/**
 * Asks HMS push for a token; HMS answers through HuaweiPushBroadcastReceiver.onToken.
 */
public class HuaweiTokenFetcher implements PushTarget {

    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public void fetchToken() {
        // The HMS service is a device service; its token arrives at the receiver.
        PushLogger.log("HuaweiTokenFetcher", "token requested for " + context.getPackageName());
    }
}
