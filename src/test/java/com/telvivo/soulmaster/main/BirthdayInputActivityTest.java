/*
 * Checks the birthday entry screen. Pressing OK sends the chosen date to the server, stores it and
 * the derived sign in SqlCache, and, when opened as from the splash, goes on to MainActivity. The
 * date picker starts from the stored birthday, or from a default when none is stored. WupRecorder
 * captures the outgoing requests, and KEY_IS_JUMP_MAIN chooses how the screen is opened.
 */
package com.telvivo.soulmaster.main;

import static com.telvivo.soulmaster.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dralavo.appbase.wup.ZX.SetUserInfoReq;
import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.WupRecorder;
import com.telvivo.soulmaster.testing.AppTesting;
import com.tsongkha.spinnerdatepicker.DatePicker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import app.cache.SqlCache;

@RunWith(RobolectricTestRunner.class)
public class BirthdayInputActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppTesting.startServer();
    }

    /**
     * fromSplash is passed as KEY_IS_JUMP_MAIN. The first test passes true and expects
     * MainActivity to be started next.
     */
    private static BirthdayInputActivity start(boolean fromSplash) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BirthdayInputActivity.class)
                .putExtra(BirthdayInputActivity.KEY_IS_JUMP_MAIN, fromSplash);
        return Robolectric.buildActivity(BirthdayInputActivity.class, intent).setup().get();
    }

    @Test
    public void okSendsTheBirthdayStoresItAndTheSignAndOpensMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The recorder is installed before the screen opens, so the setUserInfo request sent on OK
        // is captured.
        WupRecorder sent = WupRecorder.install();
        BirthdayInputActivity screen = start(true);
        ((DatePicker) screen.findViewById(R.id.datePicker)).updateDate(1990, Calendar.MAY, 5);

        screen.findViewById(R.id.btnOk).performClick();

        // MainActivity is started only after the server round trip, so the started-activity queue
        // is polled.
        Intent next = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The date is sent as year, month and day digits: 1990, May, 5 gives "19900505".
        assertEquals("19900505", sent.last("setUserInfo", new SetUserInfoReq()).birthday);
        Calendar stored = Calendar.getInstance();
        // The stored birthday is a millisecond time, read back through a Calendar in the default
        // time zone. 0 is the fallback if nothing was stored.
        stored.setTimeInMillis(SqlCache.getInstance(app).getLongRes(R.string.db_birthday, 0));
        assertEquals(1990, stored.get(Calendar.YEAR));
        assertEquals(Calendar.MAY, stored.get(Calendar.MONTH));
        assertEquals(5, stored.get(Calendar.DAY_OF_MONTH));
        // 5 May is Taurus, sign 2.
        assertEquals("2", SqlCache.getInstance(app).getStringRes(R.string.db_current_horoscope_id, null));
    }

    @Test
    public void datePickerShowsTheStoredBirthdayElse19990101() {
        // Long.MIN_VALUE is the app's "no birthday stored".
        SqlCache.getInstance(RuntimeEnvironment.getApplication()).putLongRes(R.string.db_birthday, Long.MIN_VALUE);
        // With the no-birthday marker stored, the picker falls back to 1 January 1999.
        DatePicker picker = start(false).findViewById(R.id.datePicker);
        assertEquals(1999, picker.getYear());
        assertEquals(Calendar.JANUARY, picker.getMonth());
        assertEquals(1, picker.getDayOfMonth());

        Calendar birthday = Calendar.getInstance();
        birthday.set(1985, Calendar.OCTOBER, 12);
        SqlCache.getInstance(RuntimeEnvironment.getApplication()).putLongRes(R.string.db_birthday, birthday.getTimeInMillis());
        // Each call to start builds a new activity that reads the cache again, so the second
        // picker shows the newly stored 12 October 1985.
        picker = start(false).findViewById(R.id.datePicker);
        assertEquals(1985, picker.getYear());
        assertEquals(Calendar.OCTOBER, picker.getMonth());
        assertEquals(12, picker.getDayOfMonth());
    }
}
