/*
 * Runs the horoscope screen the way MainActivity opens it for a horoscope link: the sign ring, the
 * period tabs in a ViewPager, the per-period fortune pages, masking for unpaid users, sharing and
 * the celebrity picker. Every test enters through openHoroscope. It re-arms ButterKnife's
 * debounce, remembers BillingManager's billingService once, and builds MainActivity and then the
 * HoroscopeActivity it started. setPaid swaps billingService for a reflection proxy, and
 * restoreBilling puts the remembered service back after each test. Pages are checked by walking
 * the view tree for visible texts, and asynchronous loads are awaited by running the main looper
 * in 100 ms steps.
 */
package com.telvivo.soulmaster.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;

import com.dralavo.widget.slidetab.SlidingTabLayout;
import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.billing.BillingManager;
import com.telvivo.soulmaster.billing.BillingTesting;
import com.telvivo.soulmaster.main.horoscope.HoroscopeLayout;
import com.telvivo.soulmaster.main.horoscope.HoroscopeListFragment;
import com.telvivo.soulmaster.main.horoscope.adapter.HoroscopePagerAdapter;
import com.telvivo.soulmaster.main.horoscope.model.SignInfo;
import com.telvivo.soulmaster.share.ShareDialogActivity;
import com.telvivo.soulmaster.testing.AppTesting;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import mt.proxy.ui.SubcriptionActivity;
import mt.service.billing.IBillingProxyService;

/** The horoscope screen, opened as the main screen opens it, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class HoroscopeScreenTest {

    /**
     * These are pager positions: today is page 2 and tomorrow page 3. Page 1, the traits page, is
     * used by its number directly.
     */
    private static final int TODAY = 2, TOMORROW = 3;

    /**
     * Set by openHoroscope or setPaid. It also marks that billingService may have been replaced
     * and must be put back.
     */
    private Application app;
    /**
     * The service BillingManager held before this test touched it. JUnit builds a new test
     * instance for each test, so this starts out null every time.
     */
    private Object billingBefore;

    @BeforeClass
    public static void startServer() throws Exception {
        AppTesting.startServer();
    }

    @After
    public void restoreBilling() throws Exception {
        // A test that never reached openHoroscope or setPaid leaves app null and has nothing to
        // restore.
        if (app != null) {
            billingField().set(BillingManager.getInstance(), billingBefore);
        }
    }

    @Test
    public void linkOpensTheSignRingWithItsPeriodTabs() throws Exception {
        HoroscopeActivity activity = openHoroscope("3");

        // Sign id "3" opens on Gemini, whose dates show as 5.21 - 6.20.
        assertEquals("5.21 - 6.20", text(activity, R.id.horoscope_star_time));
        // The ring holds 24 labelled items, so each item spans 360 / 24 = 15 degrees.
        assertEquals(24, ringTexts(activity).size());
        List<Integer> periods = new ArrayList<>();
        // getPages can hold null entries, which are skipped. The other pages carry their period
        // flag in signId, and these flags are the powers of two 1 to 16.
        for (SignInfo page : pager(activity).getPages()) {
            if (page != null) periods.add(page.signId);
        }
        assertEquals(List.of(1, 2, 4, 8, 16), periods);
        assertEquals(TODAY, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());

        // The menu button leads to birthday entry.
        activity.findViewById(R.id.horoscope_menu).performClick();
        idle();
        assertEquals(BirthdayInputActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ringTapSelectsTheSignAndReloadsItsFortuneAndTraits() throws Exception {
        HoroscopeActivity activity = openHoroscope("3");
        // Waiting for Gemini's page first makes the later wait for Cancer prove a reload, not just
        // the first load finishing late.
        waitFor(() -> pageShows(activity, TODAY, "Overall for Gemini"));

        View cancer = ringItem(activity, "Cancer");
        cancer.performClick();

        waitFor(() -> "6.21 - 7.22".equals(text(activity, R.id.horoscope_star_time)));
        waitFor(() -> pageShows(activity, TODAY, "Overall for Cancer"));
        // Page 1 then shows Cancer's traits, which mention Moon.
        waitFor(() -> pageShows(activity, 1, "Moon"));
    }

    @Test
    public void aSlowDragOfOneItemsArcMovesTheSelectionOneSign() throws Exception {
        HoroscopeActivity activity = openHoroscope("3");
        HoroscopeLayout ring = activity.findViewById(R.id.horoscope_layout);
        // centre is half the larger side and radius half of that. For a 720 by 720 ring, centre is
        // 360 and radius 180, so the touch starts 180 px to the right of the centre, at angle 0.
        float centre = Math.max(ring.getWidth(), ring.getHeight()) / 2f, radius = centre / 2;
        long down = SystemClock.uptimeMillis();
        ring.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, centre + radius, centre, 0));
        // 15 degrees clockwise, the arc of one of the 24 ring items, in three moves
        for (int degrees = 5; degrees <= 15; degrees += 5) {
            double a = Math.toRadians(degrees);
            ring.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE,
                    (float) (centre + radius * Math.cos(a)), (float) (centre + radius * Math.sin(a)), 0));
        }
        // A real pause before the up keeps the release from reading as a quick fling.
        Thread.sleep(200);
        double end = Math.toRadians(15);
        ring.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP,
                (float) (centre + radius * Math.cos(end)), (float) (centre + radius * Math.sin(end)), 0));

        // The selection must leave Gemini. Either neighbour, 4.20 - 5.20 or 6.21 - 7.22, is
        // accepted, so the test does not fix the direction one item moves.
        waitFor(() -> !"5.21 - 6.20".equals(text(activity, R.id.horoscope_star_time)));
        assertTrue(text(activity, R.id.horoscope_star_time), List.of("4.20 - 5.20", "6.21 - 7.22").contains(text(activity, R.id.horoscope_star_time)));
    }

    @Test
    public void traitsPageShowsTheCurrentSignsCharacter() throws Exception {
        HoroscopeActivity activity = openHoroscope("3");
        tab(activity, 1);
        waitFor(() -> pageShows(activity, 1, "Gemini is a mutable air sign ruled by Mercury."));
    }

    @Test
    public void tomorrowIsMaskedWhileUnpaidWithItsPayButton() throws Exception {
        setPaid(false);
        HoroscopeActivity activity = openHoroscope("3");
        tab(activity, TOMORROW);
        waitFor(() -> pageShows(activity, TOMORROW, "Love"));
        HoroscopeListFragment tomorrow = (HoroscopeListFragment) pager(activity).getCurrentFragment();
        // While unpaid, isLoading on the tomorrow page marks its masked state.
        assertTrue(tomorrow.isLoading());
        // The masked card shows its title and Unlock; the blur's placeholder covers the paid description.
        View page = tomorrow.getView();
        assertEquals(1, AppTesting.colours(page, textView(page, "Love for Gemini")));
        assertTrue(AppTesting.colours(page, find(page, R.id.detail_title)) > 1);
        assertTrue(AppTesting.colours(page, find(page, R.id.tv_pay_btn)) > 1);

        // Its pay button asks billing for the subscription page, which opens.
        AppTesting.restoreBilling();
        // tapPay returns the class name of the screen the tap opened, and the subscription page is
        // expected.
        assertEquals(SubcriptionActivity.class.getName(), BillingTesting.tapPay(find(tomorrow.getView(), R.id.tv_pay_btn)));

        // Today stays open.
        assertFalse(((HoroscopeListFragment) fragmentAt(activity, TODAY)).isLoading());

        // Sharing the masked page goes to the subscription entry (which opens only where Play can take payments),
        // never to the share sheet.
        activity.findViewById(R.id.horoscope_share_iv).performClick();
        idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        // Starting nothing at all also passes; only the share sheet is ruled out.
        assertTrue(next == null || !ShareDialogActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void shareSavesTheHeaderOverTheListAndPreviewsItInTheShareSheet() throws Exception {
        HoroscopeActivity activity = openHoroscope("3");
        waitFor(() -> pageShows(activity, TODAY, "Overall for Gemini"));
        // With write permission granted, sharing can save its picture without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        activity.findViewById(R.id.horoscope_share_iv).performClick();
        Intent[] sheet = new Intent[1];
        // The array keeps the first intent found. getNextStartedActivity consumes the intent, so
        // after it is found later polls must not call it again.
        waitFor(() -> sheet[0] != null || (sheet[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ShareDialogActivity.class.getName(), sheet[0].getComponent().getClassName());
        View appBar = activity.findViewById(R.id.horoscope_app_layout);
        // The saved picture must be as wide as the app bar and taller than it, because the list is
        // drawn below the header.
        int[] size = AppTesting.size(sheet[0].getStringExtra("IMAGE_PATH"));
        assertEquals(appBar.getWidth(), size[0]);
        assertTrue(size[1] > appBar.getHeight());

        // The sheet sizes its preview to the picture once Fresco has decoded it.
        ShareDialogActivity share = Robolectric.buildActivity(ShareDialogActivity.class, sheet[0]).setup().get();
        View preview = share.findViewById(R.id.iv_preview);
        // The preview must keep the picture's proportions within a pixel: |w·H − h·W| ≤ H means w
        // is within 1 of h·W/H. For a 360 by 1200 picture, a 300 wide preview needs height 1000,
        // and 300·1200 − 1000·360 = 0.
        waitFor(() -> preview.getLayoutParams().height > 0
                && Math.abs(preview.getLayoutParams().width * size[1] - preview.getLayoutParams().height * size[0]) <= size[1]);
        idle();
        AppTesting.snapshot(share, "horoscope-share-sheet");
    }

    @Test
    public void tomorrowIsOpenOncePaid() throws Exception {
        // Set before opening so the screen reads paid from its first query.
        setPaid(true);
        HoroscopeActivity activity = openHoroscope("3");
        tab(activity, TOMORROW);
        waitFor(() -> pageShows(activity, TOMORROW, "Love for Gemini"));
        assertFalse(((HoroscopeListFragment) pager(activity).getCurrentFragment()).isLoading());
        // The real Love card shows its description.
        View page = pager(activity).getCurrentFragment().getView();
        // In contrast with the unpaid case, the Love card now draws more than one colour.
        assertTrue(AppTesting.colours(page, textView(page, "Love for Gemini")) > 1);
    }

    @Test
    public void celebrityPickSelectsTheirSign() throws Exception {
        HoroscopeActivity activity = openHoroscope("3");
        activity.findViewById(R.id.superstar_avatar_vs).performClick();
        idle();
        Intent pick = shadowOf(app).getNextStartedActivity();
        // The picker is built from the intent the horoscope screen started, so it receives the
        // same extras.
        SuperStarActivity picker = Robolectric.buildActivity(SuperStarActivity.class, pick).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        assertEquals(12, grid.getAdapter().getItemCount());

        grid.findViewHolderForAdapterPosition(3).itemView.performClick(); // Tom Cruise, born July 3
        assertTrue(picker.isFinishing());
        // The two activities are built separately, so the picker's result is handed to the
        // horoscope activity by hand, together with the intent that started the picker.
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // A 3 July birthday falls in Cancer, 6.21 - 7.22.
        waitFor(() -> "6.21 - 7.22".equals(text(activity, R.id.horoscope_star_time)));
        waitFor(() -> pageShows(activity, TODAY, "Overall for Cancer"));
    }

    @Test
    public void shareWithoutStoragePermissionOffersTheSettings() throws Exception {
        HoroscopeActivity activity = openHoroscope("3");
        waitFor(() -> pageShows(activity, TODAY, "Overall for Gemini"));
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        activity.findViewById(R.id.horoscope_share_iv).performClick();
        // Robolectric shows no permission prompt, so the denial is delivered straight to the
        // fragment under its own request code.
        activity.horoscopeFragment.onRequestPermissionsResult(HoroscopeFragment.permissionRequestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The denial must lead to a dialog showing the no-storage-permission message.
        assertEquals(app.getString(R.string.no_external_stroage_permission),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    // --- helpers

    /** The main screen opened for a horoscope link (UrlJumpHelper's homePage&tab=horoscope) starts the screen. */
    private HoroscopeActivity openHoroscope(String id) throws Exception {
        // Setting app here also marks that billing needs restoring after the test.
        app = RuntimeEnvironment.getApplication();
        // ButterKnife's click debounce is a static flag re-armed on the main looper; a test that ends before the looper
        // runs leaves it off for the next.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
        // Remembers the service only the first time. If setPaid ran first, billingBefore already
        // holds the real service and must not be overwritten with the proxy.
        billingBefore = billingBefore == null ? billingField().get(BillingManager.getInstance()) : billingBefore;
        Intent main = new Intent(app, MainActivity.class);
        // These extras are what a horoscope link puts on the main screen's intent.
        main.putExtra("extra_key_tab", "horoscope");
        main.putExtra("extra_key_horoscope_id", id);
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HoroscopeActivity.class.getName(), next.getComponent().getClassName());
        HoroscopeActivity activity = Robolectric.buildActivity(HoroscopeActivity.class, next).setup().get();
        // The screen is ready once the pager holds its 7 pages and the sign's dates are filled in.
        waitFor(() -> pager(activity).getCount() == 7 && text(activity, R.id.horoscope_star_time).length() > 0);
        idle();
        return activity;
    }

    /** Test-side billing state: BillingManager's service answers paid or unpaid. */
    private void setPaid(boolean paid) throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The current service is saved before it is swapped out.
        billingBefore = billingField().get(BillingManager.getInstance());
        // isPurchased and getIsPurchasedLiveData answer with paid. hashCode and equals work by
        // identity, so the proxy can be compared and hashed. Any other method that returns boolean
        // gives false, and every other method gives null.
        Object service = Proxy.newProxyInstance(IBillingProxyService.class.getClassLoader(),
                new Class<?>[]{IBillingProxyService.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isPurchased": return paid;
                        case "getIsPurchasedLiveData": return new MutableLiveData<>(paid);
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        default: return method.getReturnType() == boolean.class ? false : null;
                    }
                });
        billingField().set(BillingManager.getInstance(), service);
    }

    private static Field billingField() throws Exception {
        // Reads and writes BillingManager's private billingService field.
        Field field = BillingManager.class.getDeclaredField("billingService");
        field.setAccessible(true);
        return field;
    }

    private static HoroscopePagerAdapter pager(HoroscopeActivity activity) {
        return (HoroscopePagerAdapter) ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter();
    }

    private static void tab(HoroscopeActivity activity, int index) throws Exception {
        ((SlidingTabLayout) activity.findViewById(R.id.tab_layout)).getTitleView(index).performClick();
        idle();
    }

    /**
     * The fragments of a ViewPager adapter carry tags that end in ":" and the page position, so a
     * page is found by that suffix; ":1" does not match ":11". Returns null if the page has not
     * been created yet.
     */
    private static Fragment fragmentAt(HoroscopeActivity activity, int index) {
        for (Fragment f : activity.horoscopeFragment.getChildFragmentManager().getFragments()) {
            if (f.getTag() != null && f.getTag().endsWith(":" + index)) return f;
        }
        return null;
    }

    /**
     * True only when the page exists, has a view, and any visible text on it contains text.
     */
    private static boolean pageShows(HoroscopeActivity activity, int index, String text) {
        Fragment fragment = fragmentAt(activity, index);
        return fragment != null && fragment.getView() != null && texts(fragment.getView(), new ArrayList<>()).stream().anyMatch(t -> t.contains(text));
    }

    /**
     * Item labels in child order. Children without a label view are skipped.
     */
    private static List<String> ringTexts(HoroscopeActivity activity) {
        List<String> out = new ArrayList<>();
        HoroscopeLayout ring = activity.findViewById(R.id.horoscope_layout);
        for (int i = 0; i < ring.getChildCount(); i++) {
            TextView name = ring.getChildAt(i).findViewById(R.id.id_circle_menu_item_text);
            if (name != null) out.add(name.getText().toString());
        }
        return out;
    }

    /**
     * Returns the whole child, not its label, so a click goes to the ring item itself.
     */
    private static View ringItem(HoroscopeActivity activity, String name) {
        HoroscopeLayout ring = activity.findViewById(R.id.horoscope_layout);
        for (int i = 0; i < ring.getChildCount(); i++) {
            TextView text = ring.getChildAt(i).findViewById(R.id.id_circle_menu_item_text);
            if (text != null && name.contentEquals(text.getText())) return ring.getChildAt(i);
        }
        throw new AssertionError("no ring item " + name);
    }

    /**
     * Unlike findViewById, this returns only a view that is visible and shown, so hidden views
     * with the same id are passed over. The search goes depth first.
     */
    private static View find(View root, int id) {
        if (root.getId() == id && root.getVisibility() == View.VISIBLE && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first shown TextView under root whose text starts with start, or null. */
    private static TextView textView(View root, String start) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(start)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), start);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Collects the texts of visible TextViews depth first. Any subtree that is not VISIBLE is
     * skipped as a whole.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Ten steps of 100 ms, one second of looper time, in total.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Up to 100 rounds of 100 ms of looper time plus 50 ms of real sleep: ten seconds of looper
     * time and about five seconds of wall time. The real sleep lets background threads, such as
     * server replies, make progress. The final assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
