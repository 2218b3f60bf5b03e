/*
 * Tests the feedback screen reached from the settings row, against a ZxuiServer started for the
 * class that keeps each report it receives in its feedbacks list. openFromSettings taps the
 * settings row and builds FeedbackActivity from the intent that tap launched. submit fills the
 * content field, taps submit and runs the main looper. One test checks that a sent report holds
 * the problem text, the contact and a file part with the app log. Another sends the flush-log
 * broadcast as if from a sibling process and waits for two replies, and a third checks that blank
 * text and a missing network are refused.
 */
package mt.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.telvivo.soulmaster.testing.AppTesting;

import java.time.Duration;

import mt.common.setting.SettingActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import tv.athena.klog.api.KLog;
import tv.athena.util.ProcessUtils;
import zxui.ZxuiServer;

/** Feedback from the settings row: the form, its checks, and the report the server gets. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackActivityTest {
    /**
     * The server is shared by all tests in the class and stopped once after the last one.
     */
    private static ZxuiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTesting.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static FeedbackActivity openFromSettings() {
        Application app = RuntimeEnvironment.getApplication();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // past the settings page's double-tap guard
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settings.findViewById(mt.common.R.id.main_setting_feedback_ll).performClick();
        // This is the intent the feedback row started; the feedback activity is built from it so
        // it opens as it would from the settings page.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
    }

    private static void submit(FeedbackActivity activity, String content) {
        ((EditText) activity.findViewById(R.id.content_et)).setText(content);
        activity.findViewById(R.id.submit_tv).performClick();
        // idle() lets the submit's main-thread work, such as the toast or finish(), run before the
        // caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sendsTheReportToTheServer() throws Exception {
        FeedbackActivity activity = openFromSettings();
        ((EditText) activity.findViewById(R.id.contact_info_et)).setText("me@example.com");
        AppTesting.snapshot(activity, "feedback");
        // This marker line is logged before submit so it can later be found inside the uploaded
        // log file.
        KLog.i("FeedbackActivityTest", "a line logged before submit");
        submit(activity, "The chart does not load");

        assertEquals(activity.getString(R.string.fb_submit_success), ShadowToast.getTextOfLatestToast());
        // The screen reports success and finishes at once, before the server has the report, which
        // is why the next line waits for it.
        assertTrue(activity.isFinishing());
        assertTrue(AppTesting.idleUntil(() -> !server.feedbacks.isEmpty()));
        String report = server.feedbacks.get(0);
        // The typed content is sent with a "#Problem#" prefix, and the report is passed as the
        // failure message so a mismatch shows the whole body.
        assertTrue(report, report.contains("#Problem#The chart does not load"));
        assertTrue(report, report.contains("me@example.com"));
        // the app's log file went in a file part of the same report
        int files = report.indexOf("filename=\"");
        // The marker must appear after the first filename=" header, so it sits in the attached
        // file part rather than in the form text; the log writes it as tag, then space, then
        // message.
        assertTrue(report, files > 0 && report.indexOf("FeedbackActivityTest a line logged before submit", files) > 0);
    }

    @Test
    public void anotherProcessesFlushRequestIsAnsweredAndEndedOnceTheLogIsFlushed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The ":filetransfer" suffix on the current process name makes the broadcast look as if it
        // came from a sibling process of the app.
        String other = ProcessUtils.currentProcessName() + ":filetransfer";
        app.sendBroadcast(new Intent("FEEDBACK_START_FLUSH_LOG_ACTION")
                .putExtra("EXTRA_SEND_PROCESS", other).putExtra("EXTRA_ORIGIN_PROCESS", other)
                .putExtra("EXTRA_FLUSH_TASK_ID", 7));
        // The two replies are awaited one after the other: first the acknowledgement of the flush
        // request, then the notice that the flush has ended.
        for (String reply : new String[] {"FEEDBACK_RESPONSE_START_FLUSH_LOG_ACTION", "FEEDBACK_END_FLUSH_LOG_ACTION"}) {
            // A reply matches only if it echoes the origin process and task id 7; the default of 0
            // for a missing extra can never match 7.
            assertTrue(reply, AppTesting.idleUntil(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(sent ->
                    reply.equals(sent.getAction()) && other.equals(sent.getStringExtra("EXTRA_ORIGIN_PROCESS"))
                            && sent.getIntExtra("EXTRA_FLUSH_TASK_ID", 0) == 7)));
        }
    }

    @Test
    public void blankTextAndNoNetworkAreRefused() throws Exception {
        FeedbackActivity activity = openFromSettings();
        // Whitespace-only text counts as empty, so the content is trimmed before the check.
        submit(activity, "   ");
        assertEquals(activity.getString(R.string.fb_toast_content_is_empty), ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes the next submit stop at the network check, and the
        // screen stays open.
        shadowOf(cm).setActiveNetworkInfo(null);
        submit(activity, "Crash on start");
        assertEquals(activity.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }
}
