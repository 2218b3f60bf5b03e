/*
 * Tests the Axis service locator: repeated lookups give the same instance, a service that
 * implements AxisLifecycle has init called once however often it is looked up, and a type with no
 * binder gives null. LifeSvc$$AxisBinder below builds LifeSvcImpl for LifeSvc lookups.
 */
package tv.athena.core.axis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import mt.service.router.IRouterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AxisTest {

    @Test
    public void lookupByBinderCachesAndInitsOnce() {
        IRouterService router = Axis.Companion.getService(IRouterService.class);
        assertNotNull(router);
        assertSame(router, Axis.Companion.getService(IRouterService.class));

        LifeSvc svc = Axis.Companion.getService(LifeSvc.class);
        Axis.Companion.getService(LifeSvc.class);
        // Two lookups but one init, so the instance is cached and the count is 1.
        assertEquals(1, ((LifeSvcImpl) svc).inits);

        // no binder: soft null, no throw
        assertNull(Axis.Companion.getService(Runnable.class));
    }
}

interface LifeSvc {
}

class LifeSvcImpl implements LifeSvc, AxisLifecycle {
    /**
     * Counts init calls, which the test reads back.
     */
    int inits;

    @Override
    public void init() {
        inits++;
    }

    @Override
    public void unInit() {
    }
}

class LifeSvc$$AxisBinder implements AxisProvider<LifeSvc> {
    @Override
    public LifeSvc buildAxisPoint(Class<LifeSvc> clazz) {
        return new LifeSvcImpl();
    }
}
