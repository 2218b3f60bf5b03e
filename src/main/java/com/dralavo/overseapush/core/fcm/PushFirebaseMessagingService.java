/*
 * Firebase messaging service that turns incoming data messages and refreshed tokens into calls on
 * PushTargetManager's push target. A message with a non-empty data map is converted by
 * buildPushMessage into a PushNotification tagged 4 and passed to onMessageReceived. A message
 * with no data is dropped. New tokens follow the same registration path as FcmTokenFetcher: a
 * PushRegistration tagged 4 goes through sendRegistrationSuccess, then to the target if one is
 * set.
 */
package com.dralavo.overseapush.core.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import push.message.PushNotification;
import push.message.PushRegistration;
import push.target.PushTargetManager;

public class PushFirebaseMessagingService extends FirebaseMessagingService {

    public PushFirebaseMessagingService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        //消息内容
        if (message.getData() != null && message.getData().size() > 0) {
            if (PushTargetManager.getInstance().getPushTarget() != null) {
                PushTargetManager.getInstance().getPushTarget().onMessageReceived(getApplicationContext(), buildPushMessage(message));
            }
        }
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
    }

    @Override
    public void onNewToken(String token) {
        // Firebase calls this when the token changes, so registration is reported here even when
        // no fetch was requested.
        reportToken(token);
    }

    private void reportToken(String token) {
        PushRegistration pushRegistration = new PushRegistration(4);
        pushRegistration.setToken(token);
        // Uses the service itself as the context, while the target below receives the manager's
        // application context.
        PushTargetManager.sendRegistrationSuccess(this, 4, pushRegistration);
        if (PushTargetManager.getInstance().getPushTarget() != null) {
            PushTargetManager.getInstance().getPushTarget().onTokenReceived(PushTargetManager.getInstance().getApplicationContext(), pushRegistration);
        }
    }

    // fcm push
    private PushNotification buildPushMessage(RemoteMessage remoteMessage) {
        // Stays empty unless the data map has a content key; it ends up only in the extra field.
        String message = "";
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            if (remoteMessage.getData().containsKey("content")) {
                message = remoteMessage.getData().get("content");
            }
        }

        PushNotification pushNotification = new PushNotification(4);
        // Title and body come from the notification block and fall back to empty strings when
        // there is none. Example: data {content: "hi"} with no notification block gives title "",
        // content "" and extra "hi".
        pushNotification.setTitle(remoteMessage.getNotification() != null ? remoteMessage.getNotification().getTitle() : "");
        pushNotification.setContent(remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : "");
        pushNotification.setExtra(message);
        // The raw RemoteMessage is kept so the target can read any field not copied above.
        pushNotification.setPayload(remoteMessage);
        return pushNotification;
    }
}
