package mt.proxy.ui;

import static com.telvivo.soulmaster.Ui.findText;
import static com.telvivo.soulmaster.Ui.tap;
import static com.telvivo.soulmaster.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.soulmaster.main.SplashActivity;

import com.telvivo.soulmaster.billing.BillingTesting;
import com.telvivo.soulmaster.testing.AppTesting;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.net.AppInfoUtil;
import mt.service.billing.BillingIntent;

@RunWith(RobolectricTestRunner.class)
public class SubcriptionActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppTesting.startServer();
    }

    @Before
    public void setUp() throws Exception {
        BillingTesting.fresh();
    }

    @After
    public void tearDown() throws Exception {
        BillingTesting.drop();
    }

    @Test
    public void splashOpensThePaywallWhoseCloseOffersTheRetentionDialogThenLeaves() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // A returning user (the country learnt on an earlier launch): the server asks for the subscription page.
        AppInfoUtil.setCountry("US");
        Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent next = waitFor(() -> shadowOf(app).getNextStartedActivity());

        // Unpaid (billing is not ready here): the splash's subscription path.
        assertEquals(SubcriptionActivity.class.getName(), next.getComponent().getClassName());
        BillingIntent billingIntent = next.getParcelableExtra(SubcriptionActivity.PARCELABLE_EXTEND);
        assertEquals(16, billingIntent.getRequestCode());

        SubcriptionActivity paywall = Robolectric.buildActivity(SubcriptionActivity.class, next).setup().get();
        assertNotNull(findText(paywall.getWindow().getDecorView(), "Unlock all readings"));
        assertNotNull(findText(paywall.getWindow().getDecorView(), "Privacy Policy"));
        // The plans of the SKU catalogue (remote config shell_billing_config, here its in-app default).
        RecyclerView plans = paywall.findViewById(mt.proxy.R.id.purchase_recyclerview);
        assertNotNull(waitFor(() -> plans.getAdapter().getItemCount() == 3));

        paywall.onBackPressed();
        DialogFragment dialog = waitFor(() -> (DialogFragment) paywall.getSupportFragmentManager()
                .findFragmentByTag("free subscription dialog"));
        assertNotNull(dialog);
        tap(dialog.getDialog().getWindow().getDecorView(), "No, thanks");

        assertTrue(paywall.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(paywall).getResultCode());
    }
}
