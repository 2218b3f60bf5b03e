/*
 * Robolectric tests of the sign match flow. A chooser loads at least twelve signs from the local
 * server, and two taps fill both sides. OK then asks the server and opens the result screen with
 * its answer. The result is checked unpaid, with masked scores, a blurred card and a pay button
 * that leads to the subscription screen, and paid, with every percentage shown, no pay button and
 * sharing to the share dialog. A third test covers OK with one sign, with no network and with the
 * server down.
 */
package com.telvivo.soulmaster.biz.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.billing.BillingTesting;
import com.telvivo.soulmaster.share.ShareDialogActivity;
import com.telvivo.soulmaster.testing.AppTesting;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import mt.proxy.ui.SubcriptionActivity;
import zxui.ZxuiServer;

@RunWith(RobolectricTestRunner.class)
public class MatchTest {

    /**
     * Static so it outlives each test; the failure test stops it and replaces it with a newly
     * started one, so later tests still find a server.
     */
    private static ZxuiServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTesting.startServer();
    }

    @Before
    public void unpaid() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppTesting.freshViewModels();
        AppTesting.setPaid(false);
    }

    @After
    public void restoreBilling() throws Exception {
        // Tests change the paid state, so billing is put back after each test, whether it passed
        // or failed.
        AppTesting.restoreBilling();
    }

    /** Opens the chooser as the app does and waits for the twelve signs from the server, laid out. */
    private ChooseMatchActivity chooser() throws InterruptedException {
        // Starts the chooser as the app does, then builds the activity from the intent that start
        // queued.
        ChooseMatchActivity.start(AppTesting.launcher());
        ChooseMatchActivity activity = Robolectric.buildActivity(ChooseMatchActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The grid fills only when the server's answer arrives, so the test waits until it holds
        // at least twelve items.
        assertTrue(AppTesting.idleUntil(() -> list.getAdapter().getItemCount() >= 12));
        return activity;
    }

    /** Taps the sign at the grid position; the chooser then moves on to the empty side. */
    private static void tapSign(ChooseMatchActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Measures and lays out the list at a fixed 480 by 3000 so a view holder is bound at the
        // position; without layout, findViewHolderForAdapterPosition has nothing to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // One second of virtual time lets the chooser finish moving to the other side before the
        // next tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Gemini and Libra chosen, OK sent: the result screen the chooser opens with the server's answer. */
    private MatchResultActivity geminiWithLibra() throws Exception {
        ChooseMatchActivity activity = chooser();
        // Positions 2 and 6 are the Gemini and Libra of the helper's comment, one tap per side.
        tapSign(activity, 2);
        tapSign(activity, 6);
        activity.findViewById(R.id.tv_ok).performClick();
        // A one-element array lets the lambda keep the intent it takes from the queue, since a
        // lambda can only capture effectively final locals.
        Intent[] next = new Intent[1];
        assertTrue(AppTesting.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(MatchResultActivity.class.getName(), next[0].getComponent().getClassName());
        MatchResultActivity result = Robolectric.buildActivity(MatchResultActivity.class, next[0]).setup().get();
        // Two seconds of virtual time let the result screen fill in before any assertion.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return result;
    }

    /**
     * Reads a text view found under the given root, so ids repeated in several included layouts
     * resolve to the right one.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void twoSignsGiveTheServersScoresMaskedWithAPayButtonWhileUnpaid() throws Exception {
        MatchResultActivity result = geminiWithLibra();
        AppTesting.snapshot(result, "match-result-unpaid");

        // Two air signs: 85 from the server.
        assertEquals("85%", text(result.findViewById(R.id.match_result_head), R.id.match_heart_tv));
        View bars = result.findViewById(R.id.match_result_progress);
        assertEquals("Love", text(bars, R.id.match_title_tv1));
        // While unpaid, the love bar's percentage is a single space rather than a number.
        assertEquals(" ", text(bars, R.id.match_progress_tv1));
        View pay = result.findViewById(R.id.match_result_detail).findViewById(R.id.tv_pay_btn);
        assertEquals(View.VISIBLE, pay.getVisibility());
        // The masked card shows its title and Unlock; the blur's placeholder covers the paid description.
        View card = result.findViewById(R.id.blurred_view_mask);
        assertEquals(1, AppTesting.colours(card, card.findViewById(R.id.detail_desc)));
        assertTrue(AppTesting.colours(card, card.findViewById(R.id.detail_title)) > 1);
        assertTrue(AppTesting.colours(card, pay) > 1);

        // The pay button hands over to billing, which opens the paywall.
        assertEquals(SubcriptionActivity.class.getName(), BillingTesting.tapPay(pay));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void paidTheResultShowsEveryDetailAndShares() throws Exception {
        // Paid is set before the flow starts, so the result screen is paid from its first frame.
        AppTesting.setPaid(true);
        MatchResultActivity result = geminiWithLibra();
        AppTesting.snapshot(result, "match-result-paid");

        View bars = result.findViewById(R.id.match_result_progress);
        // Paid, each bar shows a whole number followed by a percent sign.
        assertTrue(text(bars, R.id.match_progress_tv1).matches("\\d+%"));
        View detail = result.findViewById(R.id.match_result_detail);
        // Paid, the pay button is absent from the detail's hierarchy altogether, not merely
        // hidden.
        assertNull(detail.findViewById(R.id.tv_pay_btn));
        // The detail title joins the category and its score, as in "Love 85%".
        assertTrue(text(detail, R.id.fortune_detail_title).matches("Love \\d+%"));
        assertTrue(AppTesting.colours(detail, detail.findViewById(R.id.fortune_detail_desc)) > 1);

        // Storage write permission is granted before the share icon is tapped; the share dialog is
        // then expected.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        result.findViewById(R.id.horoscope_share_iv).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppTesting.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(ShareDialogActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void okNeedsTwoSignsAndAFailedAnswerIsToldApart() throws Exception {
        ChooseMatchActivity activity = chooser();
        tapSign(activity, 2);
        activity.findViewById(R.id.tv_ok).performClick();
        // With one sign chosen, OK only toasts the please-choose tip and starts nothing.
        assertEquals(app.getString(R.string.choose_match_please_tips), AppTesting.toastText());

        tapSign(activity, 6);
        // A null active network makes the app see no connection when OK is tapped.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(1000); // OK ignores a second tap within a second
        activity.findViewById(R.id.tv_ok).performClick();
        // The no-network toast shows that the connectivity check rejects the request before the
        // server is asked.
        assertTrue(AppTesting.idleUntil(() -> app.getString(R.string.network_is_null).equals(AppTesting.toastText())));

        // The server gone: no answer to show.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // The network is back before the server stops, so the failure toast below comes from the
        // failed request and not from the connectivity check.
        server.stop();
        try {
            // Another second passes so the OK guard does not swallow this tap.
            Thread.sleep(1000);
            activity.findViewById(R.id.tv_ok).performClick();
            assertTrue(AppTesting.idleUntil(() -> app.getString(R.string.choose_match_failed).equals(AppTesting.toastText())));
            // A failed answer opens no result screen.
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            // Runs even when an assertion fails, so later tests in the class still have a server.
            server = AppTesting.startServer();
        }
    }
}
