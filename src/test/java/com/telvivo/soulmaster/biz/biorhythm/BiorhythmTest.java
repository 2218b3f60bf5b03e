package com.telvivo.soulmaster.biz.biorhythm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telvivo.soulmaster.R;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cache.SqlCache;

@RunWith(RobolectricTestRunner.class)
public class BiorhythmTest {

    private static final long DAY = 86_400_000L;

    @Test
    public void formStartsFromTheAppBirthdayKeepsItAndOpensTheResult() {
        Application app = RuntimeEnvironment.getApplication();
        Calendar birthday = Calendar.getInstance();
        birthday.set(1990, Calendar.JANUARY, 15);
        SqlCache.getInstance(app).putLongRes(R.string.db_birthday, birthday.getTimeInMillis());

        BiorhythmEditActivity edit = Robolectric.buildActivity(BiorhythmEditActivity.class).setup().get();
        assertEquals("01/15/1990", ((EditText) edit.findViewById(R.id.et_date)).getText().toString());
        edit.findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BiorhythmResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1990, ((Calendar) next.getSerializableExtra("BIRTHDAY")).get(Calendar.YEAR));
        Calendar kept = Calendar.getInstance();
        kept.setTimeInMillis(new BiorhythmViewModel(app).getBirthday());
        assertEquals(15, kept.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void resultShowsTheFourCyclesForDay100() {
        Application app = RuntimeEnvironment.getApplication();
        Calendar birthday = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        birthday.setTimeInMillis(632_404_800_000L); // 1990-01-15T12:00Z
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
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
    public void horoscopePageShowsTheFormsBirthdayWithTheDescriptionForEachBand() {
        Application app = RuntimeEnvironment.getApplication();
        SqlCache.getInstance(app).putLongRes(R.string.db_birthday, System.currentTimeMillis() - 5 * DAY);
        // Entered on the form: 100 days ago.
        new BiorhythmViewModel(app).setBirthday(System.currentTimeMillis() - 100 * DAY - 3_600_000L);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, BiorhythmFragment.newInstance()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("+81%", ((TextView) host.findViewById(R.id.physical_view)).getText().toString());
        String[] physical = app.getResources().getStringArray(R.array.physical_desc);
        String[] emotional = app.getResources().getStringArray(R.array.emotional_desc);
        String[] intellectual = app.getResources().getStringArray(R.array.intellectual_desc);
        // 0.817 >= 0.3 -> first; -0.434 < -0.3 -> third; 0.189 in [-0.3, 0.3) -> second.
        assertEquals(physical[0], ((TextView) host.findViewById(R.id.physical_title_content)).getText().toString());
        assertEquals(emotional[2], ((TextView) host.findViewById(R.id.emotional_title_content)).getText().toString());
        assertEquals(intellectual[1], ((TextView) host.findViewById(R.id.intellectual_title_content)).getText().toString());
    }
}
