package com.telvivo.soulmaster;

import com.telvivo.soulmaster.testing.AppTesting;

/**
 * The app as the tests and the host start it (Robolectric takes Test + the manifest's application): on a device with
 * the Play Store, whose install referrer is the host's option host.referrer (none by default).
 */
public class TestSoulmasterApplication extends SoulmasterApplication {

    protected String installReferrer() {
        return System.getProperty("host.referrer", "");
    }

    @Override
    public void onCreate() {
        AppTesting.installPlayStore(this, installReferrer());
        super.onCreate();
    }
}
