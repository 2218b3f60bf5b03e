/*
 * Receives push broadcasts meant for this app and, when a registration token arrives, stores it
 * and sends it to the server. onReceive first drops any broadcast whose pkg_name extra is not this
 * app's package, so it only acts on broadcasts addressed to its own package. Pass-through messages
 * go to onPassMessage. A registration result is first checked against the push_service extra, then
 * saved through PushTokenStore under a key chosen by push type, and bound by a PushBindRequest
 * sent through WupClient2.
 */
package com.telvivo.soulmaster.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralavo.net.wup.WupClient2;
import com.dralavo.net.wup.WupRequest;
import com.dralavo.overseapush.util.PushLogger;
import com.telvivo.soulmaster.sign.PushBindRequest;

import push.message.PushRegistration;

public class DuowanPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String pkgName = intent.getStringExtra("pkg_name");

        PushLogger.log("action: " + action + "; pkgName: " + pkgName);

        // Calling equals on the app's own package name also rejects a missing pkg_name extra,
        // because equals(null) is false.
        if (!context.getPackageName().equals(pkgName)) {
            return;
        }

        if ("com.bi.push.action.pass_msg".equals(action)) {
            int pushService = intent.getIntExtra("push_service", -1);
            String passMsg = intent.getStringExtra("pass_msg");
            onPassMessage(context, passMsg, pushService);
        } else if ("com.bi.push.action.regist_success".equals(action)) {
            int pushService = intent.getIntExtra("push_service", -1);

            PushRegistration tokenInfo = intent.getParcelableExtra("regist_token");
            // A missing token is ignored, and so is one whose push type differs from the
            // push_service extra, which defaults to -1 when absent; in both cases nothing is saved
            // or sent.
            if (tokenInfo == null || tokenInfo.getPushType() != pushService) {
                return;
            }

            String tokenLog = "tokenInfo=>" + tokenInfo;

            // Store the token by push type, then report it to the server
            int pushType = tokenInfo.getPushType();
            // Push types other than 2, 3 and 4 match no case, so their tokens are neither stored
            // nor reported.
            switch (pushType) {
                case 3: {
                    PushTokenStore.savePushToken(tokenInfo.getToken());

                    WupClient2.createRequest(new PushBindRequest(tokenInfo.getToken(), pushType))
                        .execute2(null);

                    break;
                }
                case 4: {
                    PushTokenStore.saveFcmToken(tokenInfo.getToken());

                    WupClient2.createRequest(new PushBindRequest(tokenInfo.getToken(), pushType))
                        .execute2(null);

                    break;
                }
                case 2: {
                    PushTokenStore.saveAlternateToken(tokenInfo.getToken());

                    WupClient2.createRequest(new PushBindRequest(tokenInfo.getToken(), pushType))
                        .execute2(null);

                    break;
                }
            }

        }

    }

    private void onPassMessage(Context context, String passMsg, int pushService) {
    }

}
