/*
 * Asks Firebase for the current instance ID token and reports it once it arrives. A non-empty
 * token is wrapped in a PushRegistration tagged 4. That registration is passed to
 * PushTargetManager.sendRegistrationSuccess and then, if one is set, to the manager's push target.
 * setContext should be called before the asynchronous result comes back, because the stored
 * context is what sendRegistrationSuccess receives.
 */
package com.dralavo.overseapush.core.fcm;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import push.message.PushRegistration;
import push.target.PushTarget;
import push.target.PushTargetManager;

/**
 * 向Fcm server注册接收通知消息的设备，并获取设备的Token
 */

public class FcmTokenFetcher implements PushTarget{

    public static final String TAG = "a";

    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }
    
    /**
     * Returns at once; the token is reported later from the completion listener, after this method
     * has returned.
     */
    public void fetchToken() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                // Nothing is reported when the task failed or when the token is null or empty.
                if (!task.isSuccessful()) {
                    return;
                }

                // Get new Instance ID token
                InstanceIdResult result = task.getResult();
                String token = result.getToken();
                if (TextUtils.isEmpty(token)) {
                    return;
                }

                reportToken(token);
            }
        });
    }

    private void reportToken(String token) {
        PushRegistration pushRegistration = new PushRegistration(4);
        pushRegistration.setToken(token);
        // Receives the context given to setContext, while the target callback below gets the
        // manager's application context instead.
        PushTargetManager.sendRegistrationSuccess(context, 4, pushRegistration);
        // The push target is optional; without one, only the sendRegistrationSuccess call happens.
        if (PushTargetManager.getInstance().getPushTarget() != null) {
            PushTargetManager.getInstance().getPushTarget().onTokenReceived(PushTargetManager.getInstance().getApplicationContext(), pushRegistration);
        }
    }
}
