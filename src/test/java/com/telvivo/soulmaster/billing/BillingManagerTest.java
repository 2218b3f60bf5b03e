/*
 * Checks the purchase gate. An observer registered with feature mask 1 first sees false while Play
 * holds no purchase, then true after BillingTesting.setPaid. After that, an observer with another
 * mask is answered true inside observePurchased itself. setUp rebuilds the billing singletons for
 * this test's application, and tearDown removes the observer and drops them again.
 */
package com.telvivo.soulmaster.billing;

import static com.telvivo.soulmaster.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mt.service.billing.IBillingProxyService;
import tv.athena.core.axis.Axis;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    /**
     * Every value the observer receives, in arrival order; the last one is the current answer.
     */
    private final List<Boolean> seen = new CopyOnWriteArrayList<>();
    /**
     * A single Observer instance is kept so tearDown can remove exactly the one that was
     * registered.
     */
    private final Observer<Boolean> observer = seen::add;

    @Before
    public void setUp() throws Exception {
        BillingTesting.fresh();
    }

    @After
    public void tearDown() throws Exception {
        BillingManager.getInstance().removeObserver(observer);
        BillingTesting.drop();
    }

    @Test
    public void featuresStayMaskedUntilAPurchaseIsRecordedThenUnlock() throws Exception {
        BillingManager.getInstance().observePurchased(1, observer);

        // Play holds no purchase: the app answers unpaid.
        assertNotNull(waitFor(() -> !seen.isEmpty()));
        // The latest value, not just the first, must be FALSE before any purchase exists.
        assertEquals(Boolean.FALSE, seen.get(seen.size() - 1));
        assertEquals(false, Axis.Companion.getService(IBillingProxyService.class).isPurchased());

        BillingTesting.setPaid();

        assertNotNull(waitFor(() -> seen.contains(Boolean.TRUE)));
        assertTrue(Axis.Companion.getService(IBillingProxyService.class).isPurchased());
        // Any later feature asking is answered paid at once, whatever its mask.
        boolean[] unlocked = {false};
        // The array element is read right after the call with no looper idling, so the callback
        // must run synchronously.
        BillingManager.getInstance().observePurchased(1024, isPurchased -> unlocked[0] = isPurchased);
        assertTrue(unlocked[0]);
    }
}
