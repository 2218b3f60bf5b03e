package mt.service.billing;

import android.content.Context;

/**
 * The billing facade (Axis service) that forwards to the Play or the third-party backend.
 * Java on purpose: Kotlin callers read its getters as properties, Java callers call the methods.
 */
public interface IBillingProxyService extends IBillingService {

    boolean firstShowGuide(Context context);

    boolean isGooglePlayBilling();

    int getActiveDays();
}
