package com.telvivo.soulmaster.biz.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.share.ShareDialogActivity;
import com.telvivo.soulmaster.testing.AppTesting;
import com.telvivo.soulmaster.util.UrlJumpHelper;
import com.telvivo.soulmaster.widget.StaticRatingBar;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameFingerprintTestActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        AppTesting.startServer();
    }

    @Test
    public void missingGameIdSaysGidError() {
        GameFingerprintTestActivity activity = Robolectric.buildActivity(GameFingerprintTestActivity.class,
                new Intent(app, GameFingerprintTestActivity.class)).setup().get();
        assertEquals("gid error", AppTesting.toastText());
        assertTrue(activity.isFinishing());
    }
}
