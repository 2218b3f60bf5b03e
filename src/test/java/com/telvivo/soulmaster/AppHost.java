package com.telvivo.soulmaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvivo.soulmaster.testing.AppTesting;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import zxui.ZxuiServer;

/**
 * The app's host for a run by hand (see README): starts the server stand-in, launches the app as a user or a link
 * would, follows each screen the app opens, prints the texts each shows and saves it as target/screens/N-Name.png.
 * The device has the Play Store's billing and install-referrer services (TestSoulmasterApplication); the install's
 * referrer is the option host.referrer (none by default), read as the app starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    private static ZxuiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTesting.startServer();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String link = System.getProperty("host.uri", "");
        Intent intent = link.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                    .setup().get();
            settle();
            show(screen + "-" + activity.getClass().getSimpleName(), activity.getWindow().getDecorView(), dir);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                show(screen + "-" + activity.getClass().getSimpleName() + "-dialog", dialog.getWindow().getDecorView(), dir);
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
        server.stop();
    }

    /** Lets the app's timers run and its network replies arrive. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void show(String title, View root, File dir) throws Exception {
        System.out.println("=== " + title);
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, title + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
