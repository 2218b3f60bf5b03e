/*
 * Exercises the share result screen opened through IShareResultService, with share type 2 for an
 * image and 1 for a video. Apps are made present or absent through the shadow package manager, and
 * each share target is checked through the intent it starts, a toast, or its enabled state. Setup
 * grants storage permissions, mounts external storage and removes the share history preference, so
 * gallery saves and history reads start from a known state. The tests also check that the screen's
 * fragment is not duplicated on recreate, that the original image file outlives the screen, and
 * that a video preview plays and pauses.
 */
package mt.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.telvivo.soulmaster.testing.AppTesting;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import mt.share.service.IShareResultService;
import mt.share.util.PlatformDef;
import mt.share.util.ShareIntent;
import mt.util.pref.CompatPref;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import tv.athena.core.axis.Axis;

/** The share result screen, opened as IShareResultService opens it, and its targets. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        AppTesting.startServer();
    }

    @Before
    public void setUp() {
        // Without these grants and a mounted external storage, the gallery save the tests check
        // would not happen.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clearing the history means the first entry read later comes from this test's own share.
        CompatPref.instance().remove("ShareAccessHistory");
    }

    @Test
    public void imageResultShowsItsTargetsDisablesMissingAppsAndSavesToTheGallery() throws Exception {
        // Only these two packages are installed; every other target's app counts as missing.
        install("com.whatsapp");
        install("com.facebook.katana");
        ActivityController<ShareActivity> screen = open(AppTesting.photo(64), 2);
        ShareActivity share = screen.get();
        AppTesting.snapshot(share, "share-image");

        // Targets whose app is installed are enabled, and those whose app is missing are disabled.
        assertTrue(share.findViewById(R.id.whatsapp_iv).isEnabled());
        assertFalse(share.findViewById(R.id.instagram_iv).isEnabled());
        assertFalse(share.findViewById(R.id.messenger_iv).isEnabled());
        // The image case hides the video-only and download entries and shows save to gallery.
        assertEquals(View.GONE, share.findViewById(R.id.share_tiktok).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.share_download).getVisibility());
        assertEquals(View.VISIBLE, share.findViewById(R.id.save_gallery).getVisibility());

        // the result is copied into the gallery folder and the page says so
        assertEquals(app.getString(R.string.file_is_save_to_gallery), ((TextView) share.findViewById(R.id.share_tips_tv)).getText().toString());
        // Exactly one copy is in the material result cache folder. listFiles() returns null if
        // that folder does not exist, and the length check would then throw.
        File[] saved = AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.MATERIAL_RESULT_IMAGE).listFiles();
        assertEquals(1, saved.length);

        share.findViewById(R.id.share_instagram).performClick();
        // Tapping a disabled target still reaches its handler, which shows the not-installed
        // toast.
        assertEquals(app.getString(R.string.str_instagram_is_not_installed), ShadowToast.getTextOfLatestToast());

        // Without a network, a target whose app is installed still refuses and shows the
        // no-network toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        share.findViewById(R.id.share_facebook).performClick();
        assertEquals(app.getString(R.string.net_null), ShadowToast.getTextOfLatestToast());

        // After a recreate, exactly one fragment carries ShareActivity.TAG, so the restored
        // fragment is not added a second time.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1L, screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> ShareActivity.TAG.equals(fragment.getTag())).count());
    }

    @Test
    public void sharingAnImageHandsTheFileToEachTargetAndKeepsTheOriginal() throws Exception {
        install("com.whatsapp");
        install("com.instagram.android");
        install("com.facebook.katana");
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(notes, filter);
        String original = AppTesting.photo(80);
        ActivityController<ShareActivity> screen = open(original, 2);
        ShareActivity share = screen.get();

        share.findViewById(R.id.share_whatsapp).performClick();
        // The file is handed over as EXTRA_STREAM on a send intent aimed at the target's package.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));

        // without an initialised Facebook SDK the picture goes to the Facebook app by intent
        idleFor(1100);
        share.findViewById(R.id.share_facebook).performClick();
        sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.facebook.katana", sent.getPackage());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));

        // Instagram goes through the watermark export, which hands the file on; the history records Instagram
        idleFor(1100);
        share.findViewById(R.id.share_instagram).performClick();
        // peekNextStartedActivity leaves the intent queued until the export has finished, and the
        // next line then takes it.
        assertTrue(AppTesting.idleUntil(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && "com.instagram.android".equals(next.getPackage());
        }));
        assertNotNull(shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
        // The history is a comma-separated list of platform ordinals, and its first entry is the
        // target shared most recently.
        assertEquals(String.valueOf(PlatformDef.Instagram.ordinal()), CompatPref.instance().get("ShareAccessHistory").split(",")[0]);

        idleFor(1100);
        share.findViewById(R.id.share_others).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent aimed at the extra activity registered above.
        assertEquals("com.example.notes", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());

        // The screen is fully torn down, then its posted work and any cleanup on other threads get
        // time to run before the file is checked.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        // Sharing and teardown leave the source image in place.
        assertTrue(new File(original).exists());
    }

    @Test
    public void videoResultPlaysItsPreviewAndIsSavedToTheGallery() throws Exception {
        File video = new File(app.getCacheDir(), "result.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // 256 zero bytes are enough, because playback is driven by the MediaInfo registered
            // next.
            out.write(new byte[256]);
        }
        // Robolectric's media player reads this file as lasting 3000 ms and as ready with no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ActivityController<ShareActivity> screen = open(video.getPath(), 1);
        ShareActivity share = screen.get();
        // 200 ms of main-looper time lets the preview prepare and start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        AppTesting.snapshot(share, "share-video");

        // The video is copied under its own name into the public DCIM directory.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "result.mp4").exists());
        assertEquals(View.VISIBLE, share.findViewById(R.id.share_tiktok).getVisibility());

        ViewGroup surface = share.findViewById(R.id.surface_container);
        assertTrue(surface.getChildAt(0) instanceof TextureView);
        assertEquals(View.INVISIBLE, share.findViewById(R.id.cover).getVisibility());
        // The preview is the first child fragment of the fragment tagged ShareActivity.TAG.
        MaterialPreviewNewFragment preview = (MaterialPreviewNewFragment) share.getSupportFragmentManager()
                .findFragmentByTag(ShareActivity.TAG).getChildFragmentManager().getFragments().get(0);
        assertTrue(preview.isPlaying());
        // Tapping the state view pauses playback.
        share.findViewById(R.id.state_view).performClick();
        assertFalse(preview.isPlaying());
    }

    /**
     * Starts the screen the way the app does, through the service, and then builds ShareActivity
     * from the intent it recorded. The final idle runs work the screen posted during setup before
     * any test reads it.
     */
    private ActivityController<ShareActivity> open(String url, int shareType) {
        ShareIntent shareIntent = new ShareIntent();
        shareIntent.setUrl(url);
        shareIntent.setShareType(shareType);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Axis.Companion.getService(IShareResultService.class).startShareActivity(from, shareIntent);
        Intent start = shadowOf(app).getNextStartedActivity();
        ActivityController<ShareActivity> screen = Robolectric.buildActivity(ShareActivity.class, start).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Registers only a package name, which is enough for the package manager to report the app as
     * installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Moves the main looper's clock forward by ms milliseconds, running whatever falls due in that
     * time.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
