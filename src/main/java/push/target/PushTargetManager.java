/*
 * Sets up push delivery and turns incoming push Intents into notifications for a PushHandler. init
 * stores the package name and type numbers and initialises PushConfig. register then keeps the
 * Application and handler, listens for local registration and message broadcasts, and starts one
 * token fetcher chosen by phone type and Play services. handleIntent reads push fields from an
 * Intent, fills gaps by parsing content, and passes the result to the handler.
 * sendRegistrationSuccess sends the local broadcast that register listens for.
 */
package push.target;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.dralavo.overseapush.core.fcm.FcmTokenFetcher;
import com.dralavo.overseapush.core.huawei.HuaweiTokenFetcher;
import com.dralavo.overseapush.core.xiaomi.XiaomiTokenFetcher;
import com.dralavo.overseapush.handle.PushHandler;
import com.dralavo.overseapush.util.PushApplicationUtils;
import com.dralavo.overseapush.util.PushConfig;
import com.dralavo.overseapush.util.PushLogger;
import com.dralavo.overseapush.util.PushMessageParser;

import push.message.PushMessage;
import push.message.PushNotification;
import push.message.PushRegistration;

import java.util.HashMap;

public class PushTargetManager {
    /**
     * Null until register runs; getApplication and getApplicationContext return it unchanged.
     */
    private Application application;
    public String packageName;
    public int serviceType = 0;
    public int channelType = 0;
    private PushHandler pushHandler;// 消息分发类
    public static PushTargetManager getInstance() {
        return SingletonHolder.instance;
    }
    private static class SingletonHolder {
        static final PushTargetManager instance = new PushTargetManager();
    }

    private PushTargetManager() {
    }
    public Application getApplication() {
        return application;
    }
    public PushHandler getPushHandler(){
        return pushHandler;
    }
    // The registered handler also takes the vendor receivers' tokens, messages and clicks.
    public PushHandler getPushTarget() {
        return pushHandler;
    }
    public Context getApplicationContext() {
        return application;
    }
    // key: 2 小米, 3 华为, 4 FCM
    private HashMap<Integer, PushTarget> pushTargets = new HashMap<>();

    public void init(Context context, String packageName, int projectId, int serviceType) {
        this.serviceType = projectId;
        this.channelType = serviceType;
        this.packageName = packageName;
        PushConfig.init(context);
    }

    /**
     * Registers the receiver before any token fetch starts, so a registration-success broadcast
     * sent while fetching already has a listener.
     */
    public void register( Application application, PushHandler pushHandler, BroadcastReceiver pushBroadcastReceiver) {
        this.application = application;
        this.pushHandler = pushHandler;
        registerReceiver(application, pushBroadcastReceiver);
        // The XiaomiTokenFetcher or HuaweiTokenFetcher is used only on a matching phone without
        // Play services. Every other case, including those phones with Play services, uses
        // FcmTokenFetcher.
        boolean supportFcm = isGooglePlayServicesAvailable(application);
        if (PushApplicationUtils.getPhoneType() == PushApplicationUtils.PhoneType.XIAOMI && !supportFcm) {
            XiaomiTokenFetcher fetcher = new XiaomiTokenFetcher();
            fetcher.setContext(application);
            fetcher.fetchToken();
            // Each branch puts one fetcher under its key; calling register again replaces the
            // fetcher stored under that key.
            pushTargets.put(2, fetcher);
        } else if (PushApplicationUtils.getPhoneType() == PushApplicationUtils.PhoneType.HUAWEI && !supportFcm) {
            HuaweiTokenFetcher fetcher = new HuaweiTokenFetcher();
            fetcher.setContext(application);
            fetcher.fetchToken();
            pushTargets.put(3, fetcher);
        } else {
            FcmTokenFetcher fetcher = new FcmTokenFetcher();
            fetcher.setContext(application);
            fetcher.fetchToken();
            pushTargets.put(4, fetcher);
        }
    }
    /**
     * 处理通用的推送
     */
    public boolean handleIntent(Context context, Intent intent) {
        // Returns true only when the intent yields a positive push id and a non-empty action.
        boolean intentHandled = false;
        // A null intent is rejected before any extra is read.
        if (null == intent) {
            return false;
        }
        String content = (null != intent && intent.hasExtra("content")) ? intent.getStringExtra("content") : null;
        String action = (null != intent && intent.hasExtra("action")) ? intent.getStringExtra("action") : null;
        // A missing push_id, or one that fails to parse, leaves 0, which counts as absent.
        long pushId = 0;
        if (null != intent && intent.hasExtra("push_id")) {
            try {
                // The id is read as a String and parsed. A non-numeric value, or a push_id stored
                // as a long (getStringExtra then gives null), makes parseLong throw
                // NumberFormatException, which is printed and skipped.
                pushId = Long.parseLong(intent.getStringExtra("push_id"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Defaults to 4 when push_srv is absent or not a number; e.g. "2" gives 2.
        int pushSrv = 4;
        if (null != intent && intent.hasExtra("push_srv")) {
            try {
                pushSrv = Integer.parseInt(intent.getStringExtra("push_srv"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // action 或 push_id 缺失时从 content 中解析
        if (!TextUtils.isEmpty(content)) {
            // Values from the intent take priority; parsed ones only fill an empty action or a
            // zero id, and a null parse result leaves them empty and zero.
            PushMessage pushMessage = PushMessageParser.parse(content);
            if (TextUtils.isEmpty(action)) {
                action = (null != pushMessage) ? pushMessage.action : null;
            }
            if (pushId == 0) {
                pushId = (null != pushMessage) ? pushMessage.pushId : 0;
            }
        }
        // Example: push_id "15" with action "open" passes, while an id of 0 or below, or an empty
        // action, returns false without reaching the handler.
        if (pushId > 0 && !TextUtils.isEmpty(action)) {
            intentHandled = true;
        } else {
            return intentHandled;
        }
        // The notification carries only the push type and raw content; title and extra keep their
        // empty defaults.
        PushNotification notification = new PushNotification(pushSrv);
        notification.setContent(content);
        // A null handler skips delivery, but the method still returns true.
        if (pushHandler != null) {
            // Writing the resolved values back lets the handler read them from the extras Bundle.
            // push_id and push_srv are now stored as long and int, replacing their String forms.
            intent.putExtra("action", action); //拓展参数，并透传至下层
            intent.putExtra("push_id", pushId);
            intent.putExtra("push_srv", pushSrv);
            pushHandler.handleMessage(context, notification, intent.getExtras());
        }
        return intentHandled;
    }

    /**
     * Only ConnectionResult.SUCCESS counts; any other status, such as services that need an
     * update, returns false.
     */
    public static boolean isGooglePlayServicesAvailable(Context context) {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            PushLogger.log("PushTargetManager", "GooglePlayServicesUtil service is available.");
            return true;
        }
        PushLogger.log("PushTargetManager", "GooglePlayServicesUtil service is NOT available.");
        return false;
    }

    public static void sendRegistrationSuccess(Context context, int pushType, PushRegistration registration) {
        // Goes through LocalBroadcastManager, so only receivers registered in this process, as
        // registerReceiver does, get it. The registration rides along as a Parcelable extra.
        Intent intent = new Intent();
        intent.setAction("com.bi.push.action.regist_success");
        intent.putExtra("push_service", pushType);
        intent.putExtra("regist_token", registration);
        // pkg_name is whatever init stored, or null if init has not run.
        intent.putExtra("pkg_name", PushTargetManager.getInstance().packageName);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver) {
        // One receiver gets both the registration-success action and the message action, so it
        // must tell them apart by getAction.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bi.push.action.regist_success");
        intentFilter.addAction("com.bi.push.action.pass_msg");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }
}
