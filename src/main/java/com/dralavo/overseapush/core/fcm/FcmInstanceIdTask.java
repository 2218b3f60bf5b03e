/*
 * Runnable that deletes the Firebase instance ID, silently discarding any exception the call
 * throws.
 */
package com.dralavo.overseapush.core.fcm;

import com.google.firebase.iid.FirebaseInstanceId;

class FcmInstanceIdTask implements Runnable {
    @Override
    public void run() {
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId();
        } catch (Exception e) {
        }
    }
}
