package com.telvivo.soulmaster.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telvivo.soulmaster.util.UrlJumpHelper;

import mt.service.push.IPushService;

/**
 * A screen opened by a notification click (PushClickHandler puts the push's action, push_srv and
 * push_id into the intent) follows the push's action, as the app's own main screen does.
 */
public class PushServiceImpl implements IPushService {

    @Override
    public void handleLaunchIntent(Activity activity, Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null && extras.containsKey("action") && extras.containsKey("push_srv")
            && extras.containsKey("push_id")) {
            UrlJumpHelper.openUrl(activity, extras.getString("action"), extras.getInt("push_srv"));
        }
    }
}
