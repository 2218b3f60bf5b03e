/*
 * Receives Xiaomi push callbacks, forwards messages and registrations to PushTargetManager's push
 * target, and logs the results of SDK commands. A successful registration builds a
 * PushRegistration tagged 2 and sends it through sendRegistrationSuccess before the target sees
 * it. Message, click and arrival callbacks each convert the MiPushMessage through buildPushMessage
 * and differ only in which target callback they call. Command results update this instance's
 * alias, account, topic, registration id and accept-time fields. Those fields feed the
 * registration built later and the log strings.
 */
package com.dralavo.overseapush.core.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dralavo.overseapush.util.PushLogger;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import push.R;
import push.message.PushNotification;
import push.message.PushRegistration;
import push.target.PushTargetManager;

import java.util.List;

public class XiaomiPushBroadcastReceiver extends PushMessageReceiver {

    /**
     * alias and account reach the PushRegistration in onReceiveRegisterResult only if an earlier
     * callback on this same instance stored them, otherwise null; the other fields are only
     * written and used in log text.
     */
    private String alias;
    private String account;
    private String topic;
    private String regId;
    private String acceptStartTime;
    private String acceptEndTime;

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // First command argument, or null when the list is null or empty; for a successful
        // register it is the registration id.
        String cmdArg1 = (arguments != null && arguments.size() > 0) ? arguments.get(0) : null;
        String log;
        if ("register".equals(command)) {
            // The code treats result code 0 as success; any other code only logs the failure
            // string and sends no registration.
            if (message.getResultCode() == 0L) {
                regId = cmdArg1;
                log = context.getString(R.string.register_success);
                // Carries the registration id as its token plus whatever alias and account this
                // instance last stored, possibly null.
                PushRegistration pushRegistration = new PushRegistration(2);
                pushRegistration.setAlias(alias);
                pushRegistration.setToken(regId);
                pushRegistration.setAccount(account);
                PushTargetManager.sendRegistrationSuccess(context, 2, pushRegistration);

                if (PushTargetManager.getInstance().getPushTarget() != null) {
                    // Unlike the FCM and Huawei paths, the target here receives the broadcast
                    // context rather than the manager's application context.
                    PushTargetManager.getInstance().getPushTarget().onTokenReceived(context, pushRegistration);
                }

            } else {
                log = context.getString(R.string.register_fail);
            }
        } else {
            // Commands other than register only log their reason here; onCommandResult handles
            // them in detail.
            log = message.getReason();
        }
        PushLogger.log("XiaomiPushBroadcastReceiver", log);
    }

    // 透传消息到达客户端时触发
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // Topic takes precedence: a message with both a topic and an alias updates only topic, and
        // one with neither changes nothing.
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        }

        if (PushTargetManager.getInstance().getPushTarget() != null) {
            PushTargetManager.getInstance().getPushTarget().onMessageReceived(context, buildPushMessage(message));
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        }

        if (PushTargetManager.getInstance().getPushTarget() != null) {
            PushTargetManager.getInstance().getPushTarget().onNotificationClicked(context, buildPushMessage(message));
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        }

        if (PushTargetManager.getInstance().getPushTarget() != null) {
            PushTargetManager.getInstance().getPushTarget().onNotificationArrived(context, buildPushMessage(message));
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // The second argument is used only by accept-time, where the two arguments are the start
        // and end times.
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String log;
        // Each known command stores its first argument on success and formats a localized message
        // with it; a failure formats the reason instead. Example: set-alias succeeding with
        // arguments ["user1"] sets alias to "user1" and logs set_alias_success filled with
        // "user1".
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                regId = cmdArg1;
                log = context.getString(R.string.register_success);
            } else {
                // Register failure appends the reason directly to the string, whereas the other
                // failures pass it as a format argument.
                log = context.getString(R.string.register_fail)
                        + message.getReason();
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                alias = cmdArg1;
                log = context.getString(R.string.set_alias_success, (alias));
            } else {
                log = context.getString(R.string.set_alias_fail,
                        message.getReason());
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                // unset-alias also stores its argument into alias, so alias then holds the name
                // just removed; unset-account does the same for account.
                alias = cmdArg1;
                log = context.getString(R.string.unset_alias_success, (alias));
            } else {
                log = context.getString(R.string.unset_alias_fail,
                        message.getReason());
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                account = cmdArg1;
                log = context.getString(R.string.set_account_success, (account));
            } else {
                log = context.getString(R.string.set_account_fail,
                        message.getReason());
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                account = cmdArg1;
                log = context.getString(R.string.unset_account_success, (account));
            } else {
                log = context.getString(R.string.unset_account_fail,
                        message.getReason());
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                topic = cmdArg1;
                log = context.getString(R.string.subscribe_topic_success, (topic));
            } else {
                log = context.getString(R.string.subscribe_topic_fail,
                        message.getReason());
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                topic = cmdArg1;
                log = context.getString(R.string.unsubscribe_topic_success,
                        (topic));
            } else {
                log = context.getString(R.string.unsubscribe_topic_fail,
                        message.getReason());
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                // Both times are kept as the raw argument strings, either of which is null if the
                // argument list was short.
                acceptStartTime = cmdArg1;
                acceptEndTime = cmdArg2;
                log = context.getString(R.string.set_accept_time_success,
                        (acceptStartTime), (acceptEndTime));
            } else {
                log = context.getString(R.string.set_accept_time_fail,
                        message.getReason());
            }
        } else {
            // Any command not matched above logs only its reason.
            log = message.getReason();
        }

        PushLogger.log("XiaomiPushBroadcastReceiver", log);
    }


    /**
     * Content, title and the raw MiPushMessage are always copied; extra is set only when the
     * message has an extra map.
     */
    private PushNotification buildPushMessage(MiPushMessage message) {
        PushNotification pushMessage = new PushNotification(2);
        pushMessage.setContent(message.getContent());
        pushMessage.setTitle(message.getTitle());
        pushMessage.setPayload(message);

        if (message.getExtra() != null) {
            // Gson serializes the map as a JSON object, so {k=v} becomes {"k":"v"}; with no extra
            // map the field is left unset.
            pushMessage.setExtra(new Gson().toJson(message.getExtra()));
        }
        return pushMessage;
    }
}
