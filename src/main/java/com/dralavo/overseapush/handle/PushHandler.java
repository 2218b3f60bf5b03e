package com.dralavo.overseapush.handle;

import android.content.Context;
import android.os.Bundle;

import push.message.PushNotification;
import push.message.PushRegistration;

/**
 * The app's push handler: PushTargetManager hands it opened notifications (handleMessage) and the
 * vendor receivers hand it tokens, messages and notification events.
 */
public interface PushHandler {

    void handleMessage(Context context, PushNotification notification, Bundle extras);

    void onTokenReceived(Context context, PushRegistration registration);

    void onMessageReceived(Context context, PushNotification notification);

    void onNotificationClicked(Context context, PushNotification notification);

    void onNotificationArrived(Context context, PushNotification notification);
}
