package com.telvivo.soulmaster.main;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.telvivo.soulmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launchShowsTheSplashWithItsVersionLabel() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        assertEquals("V1.0.0", ((TextView) splash.findViewById(R.id.app_version_name)).getText().toString());
    }
}
