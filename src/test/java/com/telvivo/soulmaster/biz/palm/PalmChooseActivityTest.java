/*
 * Robolectric tests of the palm questionnaire. A test photo is passed to the screen, which loads
 * its questions from the local server. The first test answers, goes back, answers again through to
 * the end, and checks the reading that is handed to the result screen. It then reads the server's
 * private report map by reflection to confirm that the photo was reported for that reading's id.
 * The second test removes the network and expects the no-network toast.
 */
package com.telvivo.soulmaster.biz.palm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.palm.adapter.PalmQuestionAdapter;
import com.telvivo.soulmaster.biz.palm.bean.PalmResult;
import com.telvivo.soulmaster.testing.AppTesting;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import zxui.ZxuiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PalmChooseActivityTest {

    /**
     * Kept static so the first test can read the server's recorded reports.
     */
    private static ZxuiServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        server = AppTesting.startServer();
    }

    private PalmChooseActivity open() throws Exception {
        // Starts the screen as the app does, with a fresh photo path, and builds the activity from
        // the queued intent.
        PalmChooseActivity.start(AppTesting.launcher(), AppTesting.photo(200));
        return Robolectric.buildActivity(PalmChooseActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static String tip(PalmChooseActivity activity) {
        return ((TextView) activity.findViewById(R.id.palm_question_tips)).getText().toString();
    }

    private static PalmQuestionAdapter options(PalmChooseActivity activity) {
        return (PalmQuestionAdapter) ((RecyclerView) activity.findViewById(R.id.rv_content)).getAdapter();
    }

    @Test
    public void answersPageToTheTotalGoBackAndGiveTheReadingWithTheReportedPhoto() throws Exception {
        PalmChooseActivity activity = open();
        // The first question arrives from the server, so the test waits for its tip before reading
        // the options.
        assertTrue(AppTesting.idleUntil(() -> tip(activity).contains("Which life line")));
        AppTesting.snapshot(activity, "palm-question-1");
        assertEquals(3, options(activity).getData().size());
        assertEquals("Long and deep", options(activity).getData().get(0).option.optDesc);

        // Calls the click handler directly with a null view; only the adapter and the position
        // select the answer.
        activity.onItemClick(options(activity), null, 0);
        assertTrue(AppTesting.idleUntil(() -> !tip(activity).contains("Which life line")));
        // The second question's tip is kept so the test can recognise that question after going
        // back.
        String second = tip(activity);
        // Back on the second question returns to the first one rather than leaving the screen.
        activity.onBackPressed();
        assertTrue(AppTesting.idleUntil(() -> tip(activity).contains("Which life line")));
        // Choosing a different first answer still leads to the same second question.
        activity.onItemClick(options(activity), null, 1);
        assertTrue(AppTesting.idleUntil(() -> tip(activity).equals(second)));
        activity.onItemClick(options(activity), null, 2);
        assertTrue(AppTesting.idleUntil(() -> !tip(activity).equals(second)));
        // The final answer ends the questionnaire, which starts the result screen and finishes
        // this one.
        activity.onItemClick(options(activity), null, 0);

        assertTrue(AppTesting.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PalmResultActivity.class.getName(), next.getComponent().getClassName());
        // The reading travels as a serializable extra; three meanings are expected.
        PalmResult result = (PalmResult) next.getSerializableExtra("key_palm_result_param");
        assertEquals(3, result.meanings.size());
        assertTrue(result.meanings.get(0).content.contains("Short and clear"));
        assertTrue(activity.isFinishing());

        // The reports map is a private field of the server, keyed by reading id and read by
        // reflection.
        Field reports = ZxuiServer.class.getDeclaredField("palmReports");
        reports.setAccessible(true);
        Map<?, ?> reported = (Map<?, ?>) reports.get(server);
        // The photo report arrives asynchronously, so the test idles until the entry for this
        // reading's id mentions a path under /files/.
        assertTrue(AppTesting.idleUntil(() -> String.valueOf(reported.get(result.id)).contains("/files/")));
    }

    @Test
    public void withoutNetworkTheQuestionsSayNoNetwork() throws Exception {
        // The active network is cleared before the screen opens, so its first question request
        // meets no connection.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        PalmChooseActivity activity = open();
        assertTrue(AppTesting.idleUntil(() -> activity.getString(R.string.network_is_null).equals(AppTesting.toastText())));
    }
}
