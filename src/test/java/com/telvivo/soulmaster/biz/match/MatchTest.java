package com.telvivo.soulmaster.biz.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavo.appbase.wup.ZX.Sign;
import com.dralavo.appbase.wup.ZX.SignCmptItem;
import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.match.bean.MatchHoroscopeResult;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zxui.ZxuiServer;

@RunWith(RobolectricTestRunner.class)
public class MatchTest {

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

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(50);
    }

    /** Starts the chooser and waits for the twelve signs from the server, laid out. */
    private static ChooseMatchActivity chooser() throws InterruptedException {
        ChooseMatchActivity activity = Robolectric.buildActivity(ChooseMatchActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 12; i++) {
            idle();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        return activity;
    }

    @Test
    public void okWithoutTwoSignsIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChooseMatchActivity activity = chooser();
        ((RecyclerView) activity.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.tv_ok).performClick();
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void resultShowsTheHeadScoreAndIsMaskedWithAPayButtonWhileUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<SignCmptItem> items = new ArrayList<>();
        for (int type = 1; type <= 5; type++) {
            SignCmptItem item = new SignCmptItem();
            item.type = type;
            item.index = 70 + type;
            item.indexTitle = item.detailTitle = "title " + type;
            item.detail = "detail " + type;
            items.add(item);
        }
        MatchHoroscopeResult match = new MatchHoroscopeResult(items);
        match.leftSign = new Sign();
        match.leftSign.id = 4;
        match.rightSign = new Sign();
        match.rightSign.id = 8;
        Intent intent = new Intent(app, MatchResultActivity.class);
        intent.putExtra("key_match_result_param", match);
        MatchResultActivity result = Robolectric.buildActivity(MatchResultActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("71%", ((TextView) result.findViewById(R.id.match_heart_tv)).getText().toString());
        View pay = result.findViewById(R.id.match_result_detail).findViewById(R.id.tv_pay_btn);
        assertEquals(View.VISIBLE, pay.getVisibility());
    }
}
