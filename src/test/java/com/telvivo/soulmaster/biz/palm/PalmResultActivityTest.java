/*
 * Robolectric tests of the palm reading result screen, built from a hand-made reading with three
 * meanings, the middle one having obj 0. The list begins with a photo header and shows one card
 * for each shown meaning. Unpaid, a card keeps its title but hides the description behind a mask
 * with a pay button. Paid, the description is shown in full. Billing is restored after each test
 * because both tests change it.
 */
package com.telvivo.soulmaster.biz.palm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavo.appbase.wup.ZX.PalmMeaning;
import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.palm.bean.PalmResult;
import com.telvivo.soulmaster.biz.sub.SubscriptionActivity;
import com.telvivo.soulmaster.testing.AppTesting;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PalmResultActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void realBilling() throws Exception {
        // Runs after each test, even a failed one, so the paid state set here does not reach other
        // test classes.
        AppTesting.restoreBilling();
    }

    /**
     * Builds a meaning with just the three fields the screen reads.
     */
    private static PalmMeaning meaning(int obj, String title, String content) {
        PalmMeaning m = new PalmMeaning();
        m.obj = obj;
        m.title = title;
        m.content = content;
        return m;
    }

    private PalmResultActivity open() throws Exception {
        ArrayList<PalmMeaning> meanings = new ArrayList<>();
        meanings.add(meaning(100, "Life line", "Life line: strong and lasting."));
        // An entry with obj 0 sits between the two lines; the card checks below show it is left
        // out of the list.
        meanings.add(meaning(0, "none", "not an area"));
        meanings.add(meaning(101, "Heart line", "Heart line: clear and direct."));
        PalmResult result = new PalmResult(7, meanings);
        // Gives the header a real image file to load.
        result.imagePath = AppTesting.photo(200);
        PalmResultActivity.start(AppTesting.launcher(), result);
        return Robolectric.buildActivity(PalmResultActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** The card of the n-th meaning (the list starts with the photo header). */
    private static View card(PalmResultActivity activity, int n) {
        RecyclerView list = activity.findViewById(R.id.rv_content);
        // Measures and lays out the list at a fixed 480 by 4000 so the requested position has a
        // bound view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // Adds one for the photo header, so n=0 is the first meaning's card at adapter position 1.
        return list.findViewHolderForAdapterPosition(n + 1).itemView;
    }

    @Test
    public void meaningsAreMaskedCardsWithAPayButtonUntilPaid() throws Exception {
        // Set before opening, because the screen reads the paid state when it builds its cards.
        AppTesting.setPaid(false);
        PalmResultActivity locked = open();
        AppTesting.snapshot(locked, "palm-result-unpaid");
        View first = card(locked, 0);
        assertEquals("Life line", ((TextView) first.findViewById(R.id.palm_detail_title)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.palm_detail_desc).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.palm_detail_mask).getVisibility());
        // Card 1 is the third meaning, Heart line, so the obj 0 entry produced no card.
        assertEquals("Heart line", ((TextView) card(locked, 1).findViewById(R.id.palm_detail_title)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_pay_btn).getVisibility());
        // the masked description is covered: beside the pay button its lines draw one colour
        assertEquals(1, AppTesting.colours(first, first.findViewById(R.id.detail_desc), first.findViewById(R.id.tv_pay_btn)));

        // A second screen is opened after paying, so its cards are built with the paid state.
        AppTesting.setPaid(true);
        PalmResultActivity open = open();
        AppTesting.snapshot(open, "palm-result-paid");
        TextView desc = card(open, 1).findViewById(R.id.palm_detail_desc);
        assertEquals(View.VISIBLE, desc.getVisibility());
        assertEquals("Heart line: clear and direct.", desc.getText().toString());
    }
}
