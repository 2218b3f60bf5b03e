/*
 * Reacts to notification events from the push library. A click opens MainActivity with the
 * notification's action arguments and logs a push_click event, while arrival and display are only
 * logged. Each override calls the BasePushHandler version before doing its own work.
 */
package com.telvivo.soulmaster.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telvivo.soulmaster.main.MainActivity;
import com.dralavo.commonutil.util.tracking.EventDispatcher;
import com.dralavo.overseapush.handle.BasePushHandler;
import com.dralavo.overseapush.util.PushLogger;

import push.message.PushNotification;

/**
 * 推送通知的点击处理
 */
public class PushClickHandler extends BasePushHandler {

    @Override
    public void onNotificationClicked(Context context, PushNotification notification, Bundle actionArgs) {
        super.onNotificationClicked(context, notification, actionArgs);

        Intent intent = new Intent(context, MainActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP
        // together with SINGLE_TOP reuses a running MainActivity and hands it the new intent,
        // instead of stacking a second copy.
        if (context instanceof Activity) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        if (actionArgs != null) {
            // Copying actionArgs lets MainActivity read the notification's arguments as its own
            // intent extras; a null bundle adds nothing.
            intent.putExtras(actionArgs);
        }

        EventDispatcher.getInstance().logEvent("push_click");

        context.startActivity(intent);
        StringBuilder builder = new StringBuilder();
        builder.append("notificationOpenedHandleImpl=>")
            .append(notification == null ? "null" : notification)
            .append(",bundle:")
            .append(actionArgs == null ? null : actionArgs.toString());
    }

    @Override
    public void onNotificationArrived(Context context, PushNotification notification) {
        super.onNotificationArrived(context, notification);
        PushLogger.logWithTag("CustomPushHandleImpl", "notificationOpenedHandleImpl=>" + notification);

    }

    @Override
    public void onNotificationDisplayed(Context context, PushNotification notification) {
        super.onNotificationDisplayed(context, notification);
        PushLogger.logWithTag("CustomPushHandleImpl", "notificationOpenedHandleImpl=>" + notification);
    }
}
