package com.telvivo.soulmaster.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.telvivo.soulmaster.billing.BillingManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import mt.service.billing.IBillingProxyService;
import playstore.InstallReferrerService;
import playstore.PlayBillingService;
import zxui.ZxuiServer;

/** Shared steps of the screen tests: the server stand-in, paid state set from the test side, waiting. */
public final class AppTesting {

    private AppTesting() {
    }

    /** Starts the server stand-in and points the app at it; call from @BeforeClass. */
    public static ZxuiServer startServer() throws Exception {
        ZxuiServer server = ZxuiServer.start(0);
        System.setProperty("soulmaster.server", "127.0.0.1:" + server.port());
        return server;
    }

    /** Points the app at a local server answering every request with handler, until closed. */
    public static AutoCloseable serve(HttpHandler handler) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        String settingsServer = System.getProperty("soulmaster.server");
        System.setProperty("soulmaster.server", "127.0.0.1:" + server.getAddress().getPort());
        return () -> {
            System.setProperty("soulmaster.server", settingsServer);
            server.stop(0);
        };
    }

    /** The Play Store's billing service (stand-in) of this test's device. */
    public static PlayBillingService playBilling;

    /**
     * Installs the Play Store's billing and install-referrer services (stand-ins) on this test's device, as a phone
     * with the Play Store has them (but not Google Play services: its advertising-id service can't be bound); the
     * install came with the given referrer (empty: none). Runs as the app starts (TestSoulmasterApplication).
     */
    public static void installPlayStore(Application app, String referrer) {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 80837300;
        shadowOf(app.getPackageManager()).installPackage(store);
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        playBilling = new PlayBillingService(app);
        install(app, new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(store.packageName),
                PlayBillingService.class.getName(), playBilling);
        install(app, new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"),
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService",
                new InstallReferrerService(referrer));
    }

    private static void install(Application app, Intent bind, String name, IBinder service) {
        ComponentName component = new ComponentName("com.android.vending", name);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(bind.getAction()));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind.setComponent(component), component,
                service);
    }

    private static Object realBilling;
    private static boolean swapped;

    /**
     * Billing answers unpaid in the app; a test sets the answer (paid or unpaid) by swapping in a billing service
     * that gives it, and puts the real one back with {@link #restoreBilling()}.
     */
    public static void setPaid(boolean paid) throws Exception {
        MutableLiveData<Boolean> purchased = new MutableLiveData<>(paid);
        Object service = Proxy.newProxyInstance(AppTesting.class.getClassLoader(),
                new Class<?>[]{IBillingProxyService.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isPurchased": return paid;
                        case "isReady": return true;
                        case "getIsPurchasedLiveData": return purchased;
                        case "getIsReadyLiveData": return new MutableLiveData<>(true);
                        default: return method.getReturnType() == boolean.class ? Boolean.FALSE
                                : method.getReturnType() == int.class ? 0 : null;
                    }
                });
        Field field = BillingManager.class.getDeclaredField("billingService");
        field.setAccessible(true);
        if (!swapped) {
            realBilling = field.get(BillingManager.getInstance());
            swapped = true;
        }
        field.set(BillingManager.getInstance(), service);
    }

    public static void restoreBilling() throws Exception {
        if (swapped) {
            Field field = BillingManager.class.getDeclaredField("billingService");
            field.setAccessible(true);
            field.set(BillingManager.getInstance(), realBilling);
            swapped = false;
        }
    }

    /**
     * Gives the app's view models this test's application: the factory its screens get them from
     * (AndroidViewModelFactory) keeps the first application it was given in a static. Call in @Before.
     */
    public static void freshViewModels() throws Exception {
        Field field = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper (and lets network replies arrive) until the condition holds, at most ~8 s. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 160; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** An activity to start screens from, as the app's own screens do. */
    public static Activity launcher() {
        return org.robolectric.Robolectric.setupActivity(Activity.class);
    }

    /** Width and height of a picture file. */
    public static int[] size(String path) throws Exception {
        byte[] data = java.nio.file.Files.readAllBytes(new File(path).toPath());
        android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        return new int[]{bounds.outWidth, bounds.outHeight};
    }

    /** A plain size x size JPEG in the app's cache, standing for a framed face photo. */
    public static String photo(int size) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFC8A080);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face" + size + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** The message of the dialog on screen, or null when none shows one. */
    public static String dialogMessage() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message instanceof android.widget.TextView ? ((android.widget.TextView) message).getText().toString() : null;
    }

    /** The text of the last toast, plain or drawn from the app's toast layout. */
    public static String toastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        if (view == null) {
            return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        }
        return firstText(view);
    }

    private static String firstText(View view) {
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText().toString();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((android.view.ViewGroup) view).getChildAt(i));
                if (text != null && !text.isEmpty()) {
                    return text;
                }
            }
        }
        return null;
    }

    /** The pixels where part sits, row by row, in a drawing of drawn (part or one it is in) by itself; NATIVE graphics. */
    public static int[] pixels(View drawn, View part) {
        Bitmap bitmap = Bitmap.createBitmap(drawn.getWidth(), drawn.getHeight(), Bitmap.Config.ARGB_8888);
        drawn.draw(new Canvas(bitmap));
        int[] at = new int[2], origin = new int[2];
        part.getLocationInWindow(at);
        drawn.getLocationInWindow(origin);
        int[] pixels = new int[part.getWidth() * part.getHeight()];
        bitmap.getPixels(pixels, 0, part.getWidth(), at[0] - origin[0], at[1] - origin[1], part.getWidth(), part.getHeight());
        return pixels;
    }

    /** How many colours part shows in a drawing of drawn, beside the views over it: one when nothing of it shows. */
    public static long colours(View drawn, View part, View... over) {
        int[] pixels = pixels(drawn, part), at = new int[2];
        part.getLocationInWindow(at);
        List<android.graphics.Rect> covered = new java.util.ArrayList<>();
        for (View view : over) {
            int[] corner = new int[2];
            view.getLocationInWindow(corner);
            covered.add(new android.graphics.Rect(corner[0], corner[1], corner[0] + view.getWidth(), corner[1] + view.getHeight()));
        }
        return java.util.stream.IntStream.range(0, pixels.length).filter(i -> covered.stream()
                .noneMatch(r -> r.contains(at[0] + i % part.getWidth(), at[1] + i / part.getWidth())))
                .map(i -> pixels[i]).distinct().count();
    }

    /** With -Dscreens.dir set, saves the activity as it looks now (for looking at runs by hand). */
    public static void snapshot(Activity activity, String name) throws Exception {
        String dir = System.getProperty("screens.dir");
        if (dir == null) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File(dir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
