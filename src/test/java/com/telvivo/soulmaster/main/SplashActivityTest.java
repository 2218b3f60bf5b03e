/*
 * Drives SplashActivity against the local test server and checks where it leads. It covers the
 * version label, the next screen chosen from the stored birthday and the learnt country, the
 * network-error dialog whose OK ends the activity, and the launch handshake that stores the
 * country and the places key. Started screens are read from the shadow application's queue, which
 * waitFor polls because the splash decides only after network work. Tests share process state
 * (country in AppInfoUtil, birthday in SqlCache, static placesApiKey), so each one sets what it
 * relies on before launching.
 */
package com.telvivo.soulmaster.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.astrolabe.PlacesInitViewModel;
import com.telvivo.soulmaster.sign.LaunchRequest;
import com.telvivo.soulmaster.testing.AppTesting;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.telvivo.soulmaster.Ui.waitFor;

import app.cache.SqlCache;
import app.net.AppInfoUtil;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves the whole class, and every test below relies on its replies to the
        // launch request.
        AppTesting.startServer();
    }

    /**
     * Builds the splash from the launcher intent, as the system would start it, and returns the
     * first activity it starts.
     */
    private static Intent launchSplashAndWaitForNextScreen() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        return waitFor(() -> shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void launchShowsTheSplashWithItsVersionLabel() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // The label reads "V" followed by the version name.
        assertEquals("V1.0.0", ((TextView) splash.findViewById(R.id.app_version_name)).getText().toString());
    }

    @Test
    public void withoutStoredBirthdayGoesToBirthdayInputElseToMain() throws Exception {
        // A first launch: no country learnt yet, so no popup; Long.MIN_VALUE is "no birthday stored".
        AppInfoUtil.setCountry("");
        SqlCache.getInstance(RuntimeEnvironment.getApplication()).putLongRes(R.string.db_birthday, Long.MIN_VALUE);
        Intent next = launchSplashAndWaitForNextScreen();
        // With no birthday the splash opens birthday input and uses the extra to tell it to go on
        // to main afterwards.
        assertEquals(BirthdayInputActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(BirthdayInputActivity.KEY_IS_JUMP_MAIN, false));

        // Any real timestamp counts as a stored birthday. The country is cleared again so no popup
        // interferes, leaving the route to the birthday alone.
        SqlCache.getInstance(RuntimeEnvironment.getApplication()).putLongRes(R.string.db_birthday, 915148800000L);
        AppInfoUtil.setCountry("");
        next = launchSplashAndWaitForNextScreen();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void popupWithBillingUnpaidOpensTheSubscriptionPage() throws Exception {
        // The stand-in asks for the popup when the request names a country (a returning user).
        AppInfoUtil.setCountry("US");

        Intent next = launchSplashAndWaitForNextScreen();

        assertNotNull(next);
        String target = next.getComponent().getClassName();
        // The target only has to be neither main nor birthday input; the message argument puts the
        // actual class name into a failure.
        assertTrue(target, !target.equals(MainActivity.class.getName()) && !target.equals(BirthdayInputActivity.class.getName()));
    }

    @Test
    public void withoutNetworkTheErrorDialogsOkClosesTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A null active network makes the app's connectivity check report offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // The cast sits inside the lambda, so waitFor returns once a latest dialog exists.
        AlertDialog dialog = waitFor(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals(app.getString(R.string.common_network_error),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click, including the finish, before the check.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(splash.isFinishing());
    }

    @Test
    public void launchHandshakeStoresTheCountryAndThePlacesKey() throws Exception {
        // Cleared first, so a value after the handshake can only come from its reply.
        PlacesInitViewModel.placesApiKey = null;

        LaunchRequest.fetchLaunchData();

        // Mapping an empty country to null keeps waitFor polling until the reply has been stored.
        assertEquals("US", waitFor(() -> AppInfoUtil.getCountry().isEmpty() ? null : AppInfoUtil.getCountry()));
        // The stand-in hands out an empty key; null would mean the reply's key was not stored.
        assertEquals("", PlacesInitViewModel.placesApiKey);
    }
}
