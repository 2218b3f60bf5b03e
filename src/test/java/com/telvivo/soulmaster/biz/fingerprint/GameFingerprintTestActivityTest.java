/*
 * Robolectric tests for the game fingerprint test screen. One test launches it without a game id
 * and expects an error toast and the screen finishing. The other opens it through a deep link and
 * holds a touch on the fingerprint pad until the result screen starts. It then checks the result
 * rows against the serialized answer in that screen's intent and uses the share and test-again
 * buttons. Both tests rely on the local server, which is started once for the class.
 */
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

    /**
     * The application's shadow supplies the queue of started activities that both tests read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        // Static and run once before any test, so every request the screens make goes to this
        // local server.
        AppTesting.startServer();
    }

    @Test
    public void missingGameIdSaysGidError() {
        // A bare intent with no extras is the launch without a game id.
        GameFingerprintTestActivity activity = Robolectric.buildActivity(GameFingerprintTestActivity.class,
                new Intent(app, GameFingerprintTestActivity.class)).setup().get();
        assertEquals("gid error", AppTesting.toastText());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linkShowsTheGameThenTheScanGivesRatedRowsToShare() throws Exception {
        // Goes through the URL jump helper with gid=1 so the screen opens the way a link opens it;
        // the intent the helper starts is then taken off the application's queue.
        UrlJumpHelper.openUrl(AppTesting.launcher(), "soulmaster://jump?action=gotoGameFingerPage&gid=1", 0);
        GameFingerprintTestActivity activity = Robolectric.buildActivity(GameFingerprintTestActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView desc = activity.findViewById(R.id.tv_desc);
        // The description fills in only after the server replies, so the test idles until it has
        // text before checking the title and the description.
        assertTrue(AppTesting.idleUntil(() -> desc.getText().length() > 0));
        assertEquals("What kind of lover are you?",
                ((TextView) activity.findViewById(R.id.title_bar_title)).getText().toString());
        assertTrue(desc.getText().toString().endsWith("What kind of lover are you?"));
        AppTesting.snapshot(activity, "game-finger");

        View pad = activity.findViewById(R.id.fingerprint_view);
        // Only ACTION_DOWN is sent, at the pad's centre, and no ACTION_UP follows, so the scan
        // runs while the main looper is advanced below.
        pad.dispatchTouchEvent(FingerprintActivityTest.touch(android.view.MotionEvent.ACTION_DOWN,
                pad.getWidth() / 2f, pad.getHeight() / 2f));
        // Advances 3.1 seconds of virtual time, just past a three-second hold, before waiting for
        // the result screen to start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertTrue(AppTesting.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        // Taken off the queue rather than peeked, so the result screen is built from this intent
        // and its GAME_RESULT extra is the answer the rows were built from.
        Intent next = shadowOf(app).getNextStartedActivity();
        GameFingerprintTestResultActivity result = Robolectric.buildActivity(GameFingerprintTestResultActivity.class, next)
                .setup().get();
        AppTesting.snapshot(result, "game-finger-result");
        com.dralavo.appbase.wup.ZX.GameFingerTestingRsq rsq =
                (com.dralavo.appbase.wup.ZX.GameFingerTestingRsq) next.getSerializableExtra("GAME_RESULT");
        ViewGroup rows = result.findViewById(R.id.container);
        // More than one result is required so that row 1 exists and the row count check is
        // meaningful.
        assertTrue(rsq.results.size() > 1);
        assertEquals(rsq.results.size(), rows.getChildCount());
        // Rows must follow the order of the results list; under the rule below, an index of 70
        // shows as 3.5 stars.
        View row = rows.getChildAt(1);
        assertEquals(rsq.results.get(1).typeName, ((TextView) row.findViewById(R.id.item_title)).getText().toString());
        // index 0-100 as 0-5 stars
        assertEquals(rsq.results.get(1).index / 20f,
                ((StaticRatingBar) row.findViewById(R.id.item_rating_bar)).getRating(), 1e-4);

        // Storage write permission is granted before the share tap; the test then expects the
        // share dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        result.findViewById(R.id.tv_share).performClick();
        // Peeks on the result activity's own shadow, because the share dialog is started from that
        // activity.
        assertTrue(AppTesting.idleUntil(() -> shadowOf(result).peekNextStartedActivity() != null));
        assertEquals(ShareDialogActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        // Test again must close the result screen rather than start another one.
        result.findViewById(R.id.tv_test_again).performClick();
        assertTrue(result.isFinishing());
    }
}
