/*
 * Receives Huawei push callbacks and forwards them to the push target held by PushTargetManager,
 * tagging every PushNotification and PushRegistration with 3. Opening a notification or clicking
 * one of its buttons first cancels the system notification by its pushNotifyId. An open also
 * reports a click carrying the pushMsg text. Pass-through message bytes are decoded as UTF-8 and
 * reported as received messages, and tokens go through sendRegistrationSuccess before reaching the
 * target.
 */
package com.dralavo.overseapush.core.huawei;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.dralavo.overseapush.util.PushLogger;
import com.huawei.hms.support.api.push.PushReceiver;

import push.message.PushNotification;
import push.message.PushRegistration;
import push.target.PushTargetManager;

public class HuaweiPushBroadcastReceiver extends PushReceiver {
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A missing pushNotifyId yields 0, which skips the cancel, so only a nonzero id is
            // dismissed.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
        }

        // 推送自定义点击事件
        if (Event.NOTIFICATION_OPENED.equals(event)) {
            // Only NOTIFICATION_OPENED reaches the target; a button click just cancels the
            // notification.
            PushNotification pushMessage = new PushNotification(3);
            pushMessage.setContent(extras.getString("pushMsg"));
            pushMessage.setPayload(extras);
            if (PushTargetManager.getInstance().getPushTarget() != null) {
                PushTargetManager.getInstance().getPushTarget().onNotificationClicked(context, pushMessage);
            }
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        String str = "";
        try {
            // Any exception in this block, including one from a null msg or from the target
            // callback, is logged and swallowed.
            str = new String(msg, "UTF-8");
            PushNotification pushMessage = new PushNotification(3);
            pushMessage.setContent(str);
            pushMessage.setPayload(bundle);

            if (PushTargetManager.getInstance().getPushTarget() != null) {
                PushTargetManager.getInstance().getPushTarget().onMessageReceived(context, pushMessage);
            }
        } catch (Exception e) {
            PushLogger.log("HuaweiPushClient", "huawei-hmsagents onPushMsg erro");
        }
        // Returns false whether or not the message was delivered.
        return false;
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        // Only success is logged; a false state produces no output.
        if (pushState) {
            PushLogger.log("HuaweiPushClient", "huawei-hmsagents push register success");
        }
    }

    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        // 推送服务注册
        PushRegistration pushRegistration = new PushRegistration(3);
        pushRegistration.setToken(token);

        // Uses the broadcast context, while the target below receives the manager's application
        // context.
        PushTargetManager.sendRegistrationSuccess(context, 3, pushRegistration);

        if (PushTargetManager.getInstance().getPushTarget() != null) {
            PushTargetManager.getInstance().getPushTarget().onTokenReceived(PushTargetManager.getInstance().getApplicationContext(), pushRegistration);
        }
    }
}
