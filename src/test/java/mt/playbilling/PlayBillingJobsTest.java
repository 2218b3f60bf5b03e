/*
 * Robolectric tests of how the billing proxy service gates paid features: when the subscription
 * page may open, when a palm-reading result stays masked, how a purchase that Play stops listing
 * clears the paid state, and how the pending-purchase prompt behaves. Each test starts from
 * BillingTesting.fresh() and ends with drop(), so a purchase recorded with setPaid() stays within
 * its own test. Outcomes are read through the service fetched from Axis, toasts, the shadow
 * application's queue of started intents, and analytics lines in the Robolectric log. The nested
 * Play client is put into the repository by reflection, so a test decides what Play lists.
 */
package mt.playbilling;

import static com.telvivo.soulmaster.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dralavo.appbase.wup.ZX.PalmMeaning;
import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.billing.BillingTesting;
import com.telvivo.soulmaster.biz.palm.PalmResultActivity;
import com.telvivo.soulmaster.biz.palm.bean.PalmResult;
import com.telvivo.soulmaster.testing.AppTesting;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mt.playbilling.repo.BillingRepository;
import mt.proxy.ui.SubcriptionActivity;
import mt.service.billing.BillingIntent;
import mt.service.billing.BillingIntentBuilder;
import mt.service.billing.IBillingProxyService;
import tv.athena.core.axis.Axis;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayBillingJobsTest {

    /**
     * Application shared by every test; its shadow records each started intent until
     * getNextStartedActivity() takes it off the queue.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        // Runs once, before any test in the class.
        AppTesting.startServer();
    }

    @Before
    public void setUp() throws Exception {
        // The log is cleared so reported() only sees events logged during the current test.
        BillingTesting.fresh();
        ShadowLog.clear();
    }

    @After
    public void tearDown() throws Exception {
        BillingTesting.drop();
    }

    private static IBillingProxyService billing() {
        // Looked up on every call, so each test gets whatever instance is registered with Axis at
        // that moment.
        return Axis.Companion.getService(IBillingProxyService.class);
    }

    private static boolean reported(String label) {
        // Matches by prefix on the message, so reported("0013") is true for a line "event 30000
        // 0013 ..." under the HiidoSDK tag. A shorter label such as "001" would match that same
        // line.
        return ShadowLog.getLogsForTag("HiidoSDK").stream().anyMatch(log -> log.msg.startsWith("event 30000 " + label));
    }

    @Test
    public void theSubscriptionPageOpensOnlyWithBillingSupportANetworkAndNoPurchase() throws Exception {
        // Default intent from the builder, with no fields set by the test.
        BillingIntent intent = new BillingIntentBuilder().build();

        // Not before Play's plans have loaded: nothing has run on the main thread yet, so Play isn't connected.
        assertFalse(billing().gotoSubActivity(Robolectric.buildActivity(Activity.class).get(), intent));
        // Refusal is shown to the user as a toast, which is read here instead of a started
        // activity.
        assertEquals("Purchase is not available now, please try again later", ShadowToast.getTextOfLatestToast());
        // Once launcher() has returned, the next line expects Play's plans to be loaded.
        Activity activity = AppTesting.launcher();
        // Once they have, it opens.
        assertTrue(BillingTesting.plansLoaded());
        assertTrue(billing().gotoSubActivity(activity, intent));
        // The subscription screen is not built; only the component of the recorded intent is
        // checked.
        assertEquals(SubcriptionActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The current network is kept so it can be restored after the no-network case.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the service refuses before anything else is checked, and it shows
        // the network toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(billing().gotoSubActivity(activity, intent));
        assertEquals("Network unavailable, please try again", ShadowToast.getTextOfLatestToast());
        // Restoring the network lets the last case reach the purchased check instead of failing on
        // the network again.
        shadowOf(connectivity).setActiveNetworkInfo(network);

        BillingTesting.setPaid();
        // waitFor is asserted non-null, which means the service reported a purchase before waiting
        // stopped.
        assertNotNull(waitFor(() -> billing().isPurchased()));
        assertFalse(billing().gotoSubActivity(activity, intent));
        assertEquals("Subscribed successfully", ShadowToast.getTextOfLatestToast());
        // An existing purchase starts no activity at all, not even the subscription page.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Builds a palm result with one meaning, opens PalmResultActivity the way the app does, builds
     * the screen from the recorded intent, and returns the visibility of the mask in the row at
     * adapter position 1. Each call builds a new screen, so the result reflects the purchase state
     * at the time of the call.
     */
    private int palmMask() throws Exception {
        PalmMeaning meaning = new PalmMeaning();
        meaning.obj = 100;
        meaning.title = "Life line";
        meaning.content = "Life line: strong and lasting.";
        PalmResult result = new PalmResult(7, new ArrayList<>(Collections.singletonList(meaning)));
        result.imagePath = AppTesting.photo(200);
        PalmResultActivity.start(AppTesting.launcher(), result);
        PalmResultActivity screen = Robolectric.buildActivity(PalmResultActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_content);
        // Without an explicit measure and layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null. The 480 by 4000 bounds leave room
        // for position 1 to be bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.palm_detail_mask).getVisibility();
    }

    @Test
    public void aFeatureScreenStaysMaskedUntilAPurchaseIsRecorded() throws Exception {
        // Before any purchase the mask covers the row.
        assertEquals(View.VISIBLE, palmMask());

        BillingTesting.setPaid();
        assertNotNull(waitFor(() -> billing().isPurchased()));
        // The same screen, built again after the purchase, hides the mask.
        assertEquals(View.GONE, palmMask());
    }

    @Test
    public void aPurchasePlayNoLongerListsHasExpired() throws Exception {
        // A purchase is recorded first, so the test can then see it taken away.
        BillingTesting.setPaid();
        assertNotNull(waitFor(() -> billing().isPurchased()));

        BillingRepository repository = BillingRepository.Companion.getInstance(app);
        // Reflection on the private field playStoreBillingClient. A renamed field makes
        // getDeclaredField throw NoSuchFieldException.
        Field client = BillingRepository.class.getDeclaredField("playStoreBillingClient");
        client.setAccessible(true);
        // The replacement client lists no purchases for either query method.
        client.set(repository, new Play(Collections.emptyList()));
        // Play connects and lists no purchase in force.
        repository.onBillingSetupFinished(Play.ok());

        // After setup finishes with an empty listing, the paid state is expected to clear, and the
        // 0013 event is expected to be logged.
        assertNotNull(waitFor(() -> !billing().isPurchased()));
        assertNotNull(waitFor(() -> reported("0013")));
    }

    @Test
    public void aPendingPurchasePromptOpensPlaysSubscriptionsAndIsReported() throws Exception {
        // setup() drives the activity to resumed, so its fragment manager can show the dialog
        // fragment.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        // As the main screen does when pendingOrderLiveData names a pending purchase.
        billing().showPendingDialog(screen.get(), "soulmaster.yearly");
        // Idling the main looper commits the dialog fragment's transaction.
        shadowOf(Looper.getMainLooper()).idle();
        // The screen turns while the prompt shows: the prompt keeps its text and its action.
        FragmentActivity activity = screen.recreate().get();
        // After the recreate, the restored fragment shows its dialog again once the looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up in the new activity's manager by the tag ConfirmDialog. A null here means the
        // prompt did not survive the recreate.
        DialogFragment prompt = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
        AlertDialog dialog = (AlertDialog) prompt.getDialog();
        // The title still holds the pending_content text after the recreate.
        assertEquals(app.getString(R.string.pending_content), shadowOf(dialog).getTitle().toString());
        // Showing the prompt is expected to log the 0012 event.
        assertNotNull(waitFor(() -> reported("0012")));

        // Expected page: the subscriptions page with the sku passed to showPendingDialog and the
        // app's own package name as query parameters.
        Uri page = Uri.parse("https://play.google.com/store/account/subscriptions?sku=soulmaster.yearly&package="
                + app.getPackageName());
        // A resolver entry is registered for the view intent aimed at the com.android.vending
        // package, so the package manager reports an activity that can handle it.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, page).setPackage("com.android.vending"), store);
        // The positive button runs the prompt's action. It is the dialog from the recreated
        // activity, so the action kept through the recreate is what runs here.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        // Both the URI and the target package must match, so a plain browser intent would fail
        // here.
        assertEquals(page, opened.getData());
        assertEquals("com.android.vending", opened.getPackage());
    }

    /** Test side only: Google Play as it answers a connected app, holding the given purchases. */
    private static final class Play extends BillingClient {
        /**
         * The list returned by both purchase queries. An empty list means Play lists nothing in
         * force.
         */
        private final List<Purchase> purchases;

        Play(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        /**
         * A BillingResult with code OK, used as the answer to every call that reports a result.
         */
        static BillingResult ok() {
            return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        }

        @Override public boolean isReady() { return true; }
        @Override public int getConnectionState() { return ConnectionState.CONNECTED; }
        /**
         * The listener is called synchronously, so setup has already finished when startConnection
         * returns.
         */
        @Override public void startConnection(BillingClientStateListener listener) { listener.onBillingSetupFinished(ok()); }
        @Override public void endConnection() { }
        @Override public BillingResult isFeatureSupported(String feature) { return ok(); }
        /**
         * Answers with no SKU details.
         */
        @Override public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
            listener.onSkuDetailsResponse(ok(), new ArrayList<>());
        }
        /**
         * The async and sync purchase queries both return the list given to the constructor.
         */
        @Override public void queryPurchasesAsync(String type, PurchasesResponseListener listener) {
            listener.onQueryPurchasesResponse(ok(), purchases);
        }
        @Override public Purchase.PurchasesResult queryPurchases(String type) { return new Purchase.PurchasesResult(ok(), purchases); }
        /**
         * Reports that the buy flow started but shows no UI, and no purchase follows from it.
         */
        @Override public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) { return ok(); }
        @Override public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
            listener.onAcknowledgePurchaseResponse(ok());
        }
        /**
         * Never calls its listener, so a consume through this client never completes.
         */
        @Override public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) { }
        /**
         * Never calls its listener.
         */
        @Override public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params,
                PriceChangeConfirmationListener listener) { }
        /**
         * Never calls its listener.
         */
        @Override public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener listener) { }
    }
}
