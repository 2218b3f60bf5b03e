/*
 * Robolectric test of the sign picker: it waits for the twelve signs from the local test server,
 * lays the list out and taps one. It then checks that the choice is stored in the app's cache,
 * that the main screen starts and that the picker finishes itself.
 */
package com.telvivo.soulmaster.biz.choose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.main.MainActivity;
import com.telvivo.soulmaster.testing.AppTesting;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cache.SqlCache;
import zxui.ZxuiServer;

@RunWith(RobolectricTestRunner.class)
public class ChooseHoroscopeActivityTest {

    private static ZxuiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTesting.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshViewModels() throws Exception {
        AppTesting.freshViewModels();
    }

    @Test
    public void twelveSignsFromTheServerAndATapStoresTheSignAndOpensMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChooseHoroscopeActivity activity = Robolectric.buildActivity(ChooseHoroscopeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Polls for up to about five seconds, until the server's list reaches twelve entries.
        for (int i = 0; i < 100 && (list.getAdapter().getItemCount() < 12); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals(12, list.getAdapter().getItemCount());
        // The 2000-pixel-tall layout creates view holders down to the tapped position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);

        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Tapping position 4 stores 5, so the stored sign id is one-based.
        assertEquals(5, SqlCache.getInstance(app).getIntRes(R.string.db_current_horoscope_id, -1));
        // The chosen flag is also set, alongside the id.
        assertTrue(SqlCache.getInstance(app).getBooleanRes(R.string.db_is_choose_horoscope, false));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
