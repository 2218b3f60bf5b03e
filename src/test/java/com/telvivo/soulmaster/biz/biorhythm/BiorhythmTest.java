/*
 * Robolectric tests for the biorhythm feature: they seed or enter a birthday, open the result
 * screen and check the four cycle percentages and their descriptions. The form prefills from the
 * app's stored birthday and keeps the one it sends. The result screen can take a fixed NOW so its
 * values are deterministic. The last test follows a birthday entered on the form to the horoscope
 * screen's first tab and then changes the app birthday through an event. View models are reset
 * before each test so no state leaks between them.
 */
package com.telvivo.soulmaster.biz.biorhythm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dralavo.widget.slidetab.SlidingTabLayout;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.common.timed.CountedTimestamp;
import com.telvivo.soulmaster.main.HoroscopeActivity;
import com.telvivo.soulmaster.testing.AppTesting;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.cache.SqlCache;

@RunWith(RobolectricTestRunner.class)
public class BiorhythmTest {

    /**
     * One day in milliseconds, used to offset timestamps by whole days.
     */
    private static final long DAY = 86_400_000L;

    @BeforeClass
    public static void startServer() throws Exception {
        AppTesting.startServer();
    }

    @Before
    public void freshViewModels() throws Exception {
        AppTesting.freshViewModels();
    }

    @Test
    public void formStartsFromTheAppBirthdayKeepsItAndOpensTheResult() {
        Application app = RuntimeEnvironment.getApplication();
        Calendar birthday = Calendar.getInstance();
        birthday.set(1990, Calendar.JANUARY, 15);
        // The stored app birthday is what the form prefills from, shown below in month/day/year
        // order.
        SqlCache.getInstance(app).putLongRes(R.string.db_birthday, birthday.getTimeInMillis());

        BiorhythmEditActivity edit = Robolectric.buildActivity(BiorhythmEditActivity.class).setup().get();
        assertEquals("01/15/1990", ((EditText) edit.findViewById(R.id.et_date)).getText().toString());
        edit.findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BiorhythmResultActivity.class.getName(), next.getComponent().getClassName());
        // The result screen receives the birthday as a Calendar under BIRTHDAY.
        assertEquals(1990, ((Calendar) next.getSerializableExtra("BIRTHDAY")).get(Calendar.YEAR));
        Calendar kept = Calendar.getInstance();
        // Sending the form also saves the birthday in the view model, where a fresh instance reads
        // it back.
        kept.setTimeInMillis(new BiorhythmViewModel(app).getBirthday());
        assertEquals(15, kept.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void resultShowsTheFourCyclesForDay100() {
        Application app = RuntimeEnvironment.getApplication();
        Calendar birthday = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        birthday.setTimeInMillis(632_404_800_000L); // 1990-01-15T12:00Z
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // NOW is exactly 100 days after the birthday, both in GMT, so the day count does not
        // depend on the machine's zone or clock.
        now.setTimeInMillis(birthday.getTimeInMillis() + 100 * DAY);
        Intent intent = new Intent(app, BiorhythmResultActivity.class);
        intent.putExtra("BIRTHDAY", birthday);
        intent.putExtra("NOW", now);

        BiorhythmResultActivity result = Robolectric.buildActivity(BiorhythmResultActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Day 100: sin(2π·8/23) = 0.817, sin(2π·16/28) = -0.434, sin(2π·1/33) = 0.189, sin(2π·24/38) = -0.736.
        assertEquals("+81%", ((TextView) result.findViewById(R.id.physical_view)).getText().toString());
        assertEquals("-43%", ((TextView) result.findViewById(R.id.emotional_view)).getText().toString());
        assertEquals("+18%", ((TextView) result.findViewById(R.id.intellectual_view)).getText().toString());
        assertEquals("-73%", ((TextView) result.findViewById(R.id.intuition_view)).getText().toString());
    }

    @Test
    public void aBirthdayEnteredOnTheFormReachesTheHoroscopeScreensPageWithTheDescriptionForEachBand() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The stored birthday is five days back, yet the page below shows the day-100 value, so
        // the date picked on the form takes precedence.
        SqlCache.getInstance(app).putLongRes(R.string.db_birthday, System.currentTimeMillis() - 5 * DAY);
        // On the form, the user picks the day 100 days ago and taps OK.
        BiorhythmEditActivity.start(AppTesting.launcher());
        BiorhythmEditActivity edit = Robolectric.buildActivity(BiorhythmEditActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.et_date).performClick();
        Calendar picked = Calendar.getInstance();
        picked.add(Calendar.DAY_OF_MONTH, -100);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.tv_ok).performClick();
        // Clears the result screen started by OK so that the next pop returns the horoscope
        // screen.
        shadowOf(app).clearNextStartedActivities();

        // The horoscope screen, its first tab.
        HoroscopeActivity.start(AppTesting.launcher(), "3");
        ActivityController<HoroscopeActivity> screen = Robolectric.buildActivity(HoroscopeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        ViewPager pager = screen.get().findViewById(R.id.view_pager);
        // Waits until the pager holds all seven pages before tapping tab 0, which hosts the
        // biorhythm page.
        assertTrue(AppTesting.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 7));
        ((SlidingTabLayout) screen.get().findViewById(R.id.tab_layout)).getTitleView(0).performClick();
        assertTrue(AppTesting.idleUntil(() -> screen.get().findViewById(R.id.physical_view) != null));

        assertEquals("+81%", text(screen.get(), R.id.physical_view));
        String[] physical = app.getResources().getStringArray(R.array.physical_desc);
        String[] emotional = app.getResources().getStringArray(R.array.emotional_desc);
        String[] intellectual = app.getResources().getStringArray(R.array.intellectual_desc);
        // 0.817 >= 0.3 -> first; -0.434 < -0.3 -> third; 0.189 in [-0.3, 0.3) -> second.
        assertEquals(physical[0], text(screen.get(), R.id.physical_title_content));
        assertEquals(emotional[2], text(screen.get(), R.id.emotional_title_content));
        assertEquals(intellectual[1], text(screen.get(), R.id.intellectual_title_content));

        // A new app birthday (day 5: sin(2π·5/23) = 0.979) redraws the page and stays after the screen resumes.
        EventBus.getDefault().post(new CountedTimestamp(System.currentTimeMillis() - 5 * DAY - 3_600_000L, 3));
        // Pausing and resuming checks that the new value is not replaced by an older one when the
        // screen comes back.
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+97%", text(screen.get(), R.id.physical_view));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
