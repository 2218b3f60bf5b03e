/*
 * Checks the settings page under Robolectric with native graphics. It seeds a 2048-byte cache
 * file, waits for the cache-size label, then taps rows in turn and reads back toasts, file state
 * and the intent each tap launched. Every tap goes through tap(), which first advances the main
 * looper clock by a second so the click throttle in CommonUtils lets it through. A @Before step
 * resets that throttle's static timestamp so that an earlier test's tap cannot block the first
 * one.
 */
package mt.common.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telvivo.soulmaster.testing.AppTesting;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.time.Duration;

import mt.common.R;
import mt.util.FileUtil;

import mt.util.CommonUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The settings page: version, asset pages and the policy row, the rating row, cache size and clearing, the debug panel entry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingActivityTest {

    private static void tap(SettingActivity activity, int id) {
        // past the double-tap guard
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        // idle() runs the work the click posted to the main thread, such as toasts and label
        // updates, before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void forgetEarlierTestsTaps() throws Exception {
        // The double-tap guard keeps the last tap's time across tests, whose clocks start anew.
        Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        // lastClickTime is private, so reflection opens it; setLong takes null as its receiver
        // because the field is static, and 0 means no tap has been recorded.
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    @Test
    public void showsVersionClearsCacheAndOpensDebugPanel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "junk.bin"))) {
            // The file holds 2048 bytes, which the label should show as "2.0KB" (2048 / 1024 =
            // 2.0).
            out.write(new byte[2048]);
        }
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = activity.findViewById(R.id.main_setting_clear_cache_tips);
        // The size label starts empty and is filled later, so the test waits for any text before
        // reading the label.
        assertTrue(AppTesting.idleUntil(() -> size.getText().length() > 0));
        AppTesting.snapshot(activity, "settings");

        assertTrue(((TextView) activity.findViewById(R.id.main_setting_version)).getText().toString()
                .startsWith("Version "));
        // billing answers unpaid here, so the subscribe row stays
        assertEquals(View.VISIBLE, activity.findViewById(R.id.subscribe_btn).getVisibility());
        String policy = FileUtil.readFile(app.getFilesDir() + "/assets/policy-default.htm");
        // The policy page copied into the files directory has its {app_name} placeholder replaced
        // by the real app name.
        assertTrue(policy.contains(app.getString(R.string.app_name)));
        assertFalse(policy.contains("{app_name}"));
        assertEquals("2.0KB", size.getText().toString());

        tap(activity, R.id.main_setting_clear_cache_ll);
        assertTrue(AppTesting.idleUntil(() -> "Cache cleared".equals(ShadowToast.getTextOfLatestToast())));
        // Clearing deletes the seeded file itself, not just the label's value, and the label then
        // drops to "0B".
        assertFalse(new File(app.getCacheDir(), "junk.bin").exists());
        assertEquals("0B", size.getText().toString());
        // A second clear with nothing left shows the empty-cache message instead of "Cache
        // cleared".
        tap(activity, R.id.main_setting_clear_cache_ll);
        assertEquals(app.getString(R.string.str_empty_cache_tips), ShadowToast.getTextOfLatestToast());

        tap(activity, R.id.main_setting_privacy_policy_ll);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("file://" + app.getFilesDir() + "/assets/policy-default.htm", page.getStringExtra("url"));
        assertEquals(app.getString(R.string.privacy_policy), page.getStringExtra("webtitle"));

        tap(activity, R.id.main_setting_rating_ll);
        // The rating row opens the store's details link for the app's package as the intent data.
        assertEquals("market://details?id=com.telvivo.soulmaster",
                shadowOf(app).getNextStartedActivity().getDataString());

        tap(activity, R.id.debug_panel);
        assertEquals(DebugActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
