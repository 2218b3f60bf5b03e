package com.dralavo.overseapush.handle;

import android.content.Context;
import android.os.Bundle;

import com.dralavo.overseapush.util.PushLogger;
import com.dralavo.overseapush.util.PushMessageParser;

import push.message.PushMessage;
import push.message.PushNotification;
import push.message.PushRegistration;

/**
 * Turns every way a notification is opened into onNotificationClicked(context, notification,
 * actionArgs), with the action, push_id and push_srv the app routes by; the rest is logged.
 */
public class BasePushHandler implements PushHandler {

    /** An intent opened from a notification, its extras already resolved by PushTargetManager. */
    @Override
    public void handleMessage(Context context, PushNotification notification, Bundle extras) {
        onNotificationClicked(context, notification, extras);
    }

    /** A vendor click: the action and push id come from the notification's content. */
    @Override
    public void onNotificationClicked(Context context, PushNotification notification) {
        PushMessage message = PushMessageParser.parse(notification.getContent());
        Bundle actionArgs = new Bundle();
        if (message != null) {
            actionArgs.putString("action", message.action);
            actionArgs.putLong("push_id", message.pushId);
            actionArgs.putInt("push_srv", notification.getPushType());
        }
        onNotificationClicked(context, notification, actionArgs);
    }

    public void onNotificationClicked(Context context, PushNotification notification, Bundle actionArgs) {
        PushLogger.logWithTag("BasePushHandler", "clicked " + notification);
    }

    @Override
    public void onNotificationArrived(Context context, PushNotification notification) {
        PushLogger.logWithTag("BasePushHandler", "arrived " + notification);
    }

    public void onNotificationDisplayed(Context context, PushNotification notification) {
        PushLogger.logWithTag("BasePushHandler", "displayed " + notification);
    }

    @Override
    public void onMessageReceived(Context context, PushNotification notification) {
        PushLogger.logWithTag("BasePushHandler", "message " + notification);
    }

    @Override
    public void onTokenReceived(Context context, PushRegistration registration) {
        PushLogger.logWithTag("BasePushHandler", "token " + registration);
    }
}
