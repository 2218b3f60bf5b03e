/*
 * Checks when the rating prompt appears after a launch. Before each case, launches writes the
 * first and latest launch dates and the rated flag into shared preferences, and clears
 * RateShowStrategy's static shown flag through reflection. One test builds MainActivity and looks
 * for the "rate dialog" fragment. The other steps the strategy's companion through
 * postLaunchFinish and canShowWhenLaunchFinish for several launch histories. The class setup turns
 * on the guide-dialog config, which launches waits for before anything else.
 */
package com.telvivo.soulmaster.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telvivo.soulmaster.testing.AppTesting;

import java.lang.reflect.Field;
import java.util.Date;

import mt.acquisition.rate.RateShowStrategy;
import mt.util.DateUtils;
import mt.util.pref.SharedPrefUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.athena.config.manager.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class RateLaunchTest {

    @BeforeClass
    public static void server() throws Exception {
        // The server's config map gets "1" before any test runs, so AppConfig can later read
        // shell_show_guide_dialog as true.
        AppTesting.startServer().configs.put("shell_show_guide_dialog", "1");
    }

    /** The app's first and last start so many days ago, not yet rated, no prompt shown in this process. */
    private static void launches(int firstDaysAgo, int lastDaysAgo) throws Exception {
        // Waits until the config has reached AppConfig; until then the check below would read the
        // default false.
        assertTrue(AppTesting.idleUntil(() -> AppConfig.INSTANCE.getBoolean("shell_show_guide_dialog", false)));
        // Milliseconds in a day. Being long, it makes firstDaysAgo * day a long product, so 3 days
        // gives 259,200,000 without int overflow.
        long day = 86_400_000L;
        SharedPrefUtils.put("SHARED_FIRST_LAUNCH_DATE", DateUtils.dateToString(new Date(System.currentTimeMillis() - firstDaysAgo * day), "yyyy-MM-dd HH:mm:ss"));
        SharedPrefUtils.put("SHARED_LAUNCH_DATE", DateUtils.dateToString(new Date(System.currentTimeMillis() - lastDaysAgo * day), "yyyy-MM-dd HH:mm:ss"));
        SharedPrefUtils.put(RateShowStrategy.SP_HAS_RATE, false);
        // The field is private and static, so it survives from one case to the next in the same
        // process; reflection resets it, and set(null, ...) works because no instance is needed.
        Field shown = RateShowStrategy.class.getDeclaredField("shownWhenLaunchFinish");
        shown.setAccessible(true);
        shown.set(null, false);
    }

    @Test
    public void theMainScreenAsksForARatingOnTheFirstStartOfTheNextDay() throws Exception {
        launches(1, 1);

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();

        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("rate dialog"));
    }

    @Test
    public void thePromptComesOnlyOnTheFirstStartOfDayOneOrTwoAndOncePerRunUntilRatedFiveStars() throws Exception {
        RateShowStrategy.Companion strategy = RateShowStrategy.Companion;
        launches(0, 0);
        // First and last launch both today gives no prompt.
        strategy.postLaunchFinish();
        assertFalse(strategy.canShowWhenLaunchFinish());
        launches(2, 1);
        strategy.postLaunchFinish();
        // First launch two days back and last launch one day back qualifies.
        assertTrue(strategy.canShowWhenLaunchFinish());
        // Calling postLaunchFinish again without resetting the dates stands for a second start the
        // same day.
        strategy.postLaunchFinish();
        assertFalse("second start that day", strategy.canShowWhenLaunchFinish());
        launches(3, 1);
        strategy.postLaunchFinish();
        // A first launch three days back is past the window, so no prompt.
        assertFalse(strategy.canShowWhenLaunchFinish());
        launches(1, 1);
        strategy.postLaunchFinish();
        // Marking the prompt as shown in this run must block it even for a history that qualifies.
        strategy.postShownWhenLaunchFinish();
        assertFalse("already shown in this run", strategy.canShowWhenLaunchFinish());
        launches(1, 1);
        // Once rated, a qualifying history still gives no prompt.
        SharedPrefUtils.put(RateShowStrategy.SP_HAS_RATE, true);
        strategy.postLaunchFinish();
        assertFalse("rated five stars", strategy.canShowWhenLaunchFinish());
    }
}
