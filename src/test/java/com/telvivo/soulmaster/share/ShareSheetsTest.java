/*
 * Exercises two share sheets: ShareDialogActivity for an image file and ShareUrlDialogActivity for
 * a link opened through UrlJumpHelper. Each sheet is started as its caller starts it, by building
 * the activity from the intent the caller queued. Target apps exist only as bare packages
 * installed in the shadow package manager. The tests check the intent each row sends, the toasts
 * for a missing app and for no network, the preview's pixels, and the Facebook SDK result. The
 * main looper is paused, so idleFor advances its clock to run delayed work.
 */
package com.telvivo.soulmaster.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.facebook.internal.NativeProtocol;
import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.testing.AppTesting;
import com.telvivo.soulmaster.util.UrlJumpHelper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The image and the link share sheets, started as their callers start them. */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetsTest {

    /**
     * Painted over the whole test image and expected at the preview's centre.
     */
    private static final int IMAGE_COLOUR = 0xFF3366CC;

    /**
     * JUnit makes a new instance per test, so each test reads the application afresh.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void imageSheetHandsTheImageToTheChosenApp() throws Exception {
        // Only this package is installed, so its row finds a target.
        install("com.instagram.android");
        ShareDialogActivity sheet = imageSheet();

        sheet.findViewById(R.id.share_instagram).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.instagram.android", sent.getPackage());
        // The image goes out as a stream extra.
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));

        sheet.findViewById(R.id.share_others).performClick();
        // The Others row opens the system chooser instead of a fixed package.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void imageSheetTellsOfAMissingAppAndOfNoNetwork() throws Exception {
        install("com.facebook.katana");
        ShareDialogActivity sheet = imageSheet();

        // A row whose package is not installed answers with the not-installed toast.
        sheet.findViewById(R.id.share_whatsapp).performClick();
        assertEquals(app.getString(R.string.str_whatsapp_is_not_installed), ShadowToast.getTextOfLatestToast());

        // With the network gone, the installed package's row reports the network error instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        sheet.findViewById(R.id.share_facebook).performClick();
        assertEquals(app.getString(R.string.common_network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // in the default LEGACY mode Fresco's decode and the canvas hold no pixels
    public void imageSheetPreviewsTheImage() throws Exception {
        View preview = imageSheet().findViewById(R.id.iv_preview);
        // A height above zero means the preview has been sized for the image.
        assertTrue(AppTesting.idleUntil(() -> preview.getLayoutParams().height > 0));
        // Drawee fades the image in over 300 ms from its first draw, timed by the paused looper's clock.
        drawn(preview);
        // Moves the paused clock past the fade, so the next draw shows the image at full strength.
        idleFor(300);
        // The centre pixel must be the painted colour, which proves the image was decoded and
        // drawn.
        assertEquals(IMAGE_COLOUR, drawn(preview).getPixel(preview.getWidth() / 2, preview.getHeight() / 2));
    }

    @Test
    public void linkSheetFromTheShareLinkSendsTheLink() throws Exception {
        install("com.whatsapp");
        UrlJumpHelper.openUrl(Robolectric.buildActivity(Activity.class).setup().get(), "soulmaster://jump?action=gotoSharePage&type=2&url=https%3A%2F%2Fexample.com%2Fa", 0);
        Intent start = shadowOf(app).getNextStartedActivity();
        ShareUrlDialogActivity sheet = Robolectric.buildActivity(ShareUrlDialogActivity.class, start).setup().get();

        sheet.findViewById(R.id.shareWhatsapp).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("https://example.com/a", sent.getStringExtra(Intent.EXTRA_TEXT));

        // The Others row offers the apps that take text, leaving out the three with their own rows.
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Share");
        // Registers an extra activity that accepts ACTION_SEND for text/plain, so the chooser has
        // a candidate outside the own rows.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(notes, filter);
        // Lets delayed work on the paused main looper run before Others is tapped.
        idleFor(1100);
        sheet.findViewById(R.id.shareOthers).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent aimed at the registered package.
        assertEquals("com.example.notes", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());

        sheet.findViewById(R.id.shareInstagram).performClick();
        // The Instagram package was never installed in this test, so its row shows the
        // not-installed toast.
        assertEquals(app.getString(R.string.str_instagram_is_not_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookRowOpensFacebooksShareDialogForTheLink() throws Exception {
        // Android creates the SDK's init provider, which the manifest declares, as the app starts.
        Robolectric.setupContentProvider(FacebookInitProvider.class, app.getPackageName() + ".FacebookInitProvider");
        assertEquals(app.getString(R.string.facebook_app_id), FacebookSdk.getApplicationId());
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET); // granted at install on a device
        install("com.facebook.katana");
        UrlJumpHelper.openUrl(Robolectric.buildActivity(Activity.class).setup().get(), "soulmaster://jump?action=gotoSharePage&type=2&url=https%3A%2F%2Fexample.com%2Fa", 0);
        ShareUrlDialogActivity sheet = Robolectric.buildActivity(ShareUrlDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        sheet.findViewById(R.id.shareFacebook).performClick();
        Intent dialog = shadowOf(app).getNextStartedActivity();
        // Tapping the row starts the SDK's own share activity.
        assertEquals(FacebookActivity.class.getName(), dialog.getComponent().getClassName());

        // Facebook's dialog answers that the post went out: the sheet tells so.
        shadowOf(sheet).receiveResult(dialog, Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(dialog, new Bundle(), null));
        assertEquals(app.getString(R.string.vm_share_success), ShadowToast.getTextOfLatestToast());
    }

    private ShareDialogActivity imageSheet() throws Exception {
        // The image file sits in the app's cache directory, which each test rewrites.
        File image = new File(app.getCacheDir(), "share.png");
        // A 40 by 60 bitmap filled with one colour; PNG is lossless, so the quality value changes
        // nothing.
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(IMAGE_COLOUR);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // start only queues the intent; the sheet is built from it next.
        ShareDialogActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), image.getPath(), "Share to");
        Intent start = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ShareDialogActivity.class, start).setup().get();
    }

    private static Bitmap drawn(View view) {
        // The view must already be laid out, because createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // A bare PackageInfo is enough for lookups by package name to find it.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static void idleFor(long ms) {
        // Runs every task due within the span and advances the paused looper's clock by it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }
}
