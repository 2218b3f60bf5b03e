package com.telvivo.soulmaster.biz.crystal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telvivo.soulmaster.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import zxui.ZxuiServer;

@RunWith(RobolectricTestRunner.class)
public class CrystalDivinationActivityTest {

    private static ZxuiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ZxuiServer.start(0);
        System.setProperty("soulmaster.server", "127.0.0.1:" + server.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private ActivityController<CrystalDivinationActivity> controller;

    /** Closes the screen, so its animators stop (they would hold up the next test's). */
    @After
    public void closeScreen() {
        controller.pause().stop().destroy();
    }

    /** Holds the white ball for 600 ms, as a user does, then lets go. */
    private CrystalDivinationActivity holdTheBall() {
        controller = Robolectric.buildActivity(CrystalDivinationActivity.class).setup();
        CrystalDivinationActivity activity = controller.get();
        View ball = activity.findViewById(R.id.crystal_ball_white);
        long t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 10, 10, 0));
        return activity;
    }

    /** Runs the looper until the result's detail text is shown, at most about 60 s of app time. */
    private static String awaitDetail(CrystalDivinationActivity activity) throws InterruptedException {
        TextView desc = activity.findViewById(R.id.result_detail_desc);
        for (int i = 0; i < 300 && desc.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(10);
        }
        return desc.getText().toString();
    }

    @Test
    public void holdingTheBallShowsTheServersAnswer() throws Exception {
        CrystalDivinationActivity activity = holdTheBall();
        List<String> answers = Arrays.asList("The ball shines clear: go ahead.", "The ball clouds over: not now.",
                "The ball swirls: ask again later.");
        assertTrue(answers.contains(awaitDetail(activity)));
    }
}
