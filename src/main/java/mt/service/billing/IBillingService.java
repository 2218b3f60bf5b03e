package mt.service.billing;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import java.util.List;

import mt.database.entity.AugmentedSkuDetails;

/**
 * The common billing API of every backend (Play or third party).
 * Java on purpose: Kotlin callers read the getters as properties, Java callers call the methods.
 */
public interface IBillingService {

    void init(Context context);

    boolean isReady();

    boolean isPurchased();

    boolean canPay();

    boolean isBillingSupport();

    LiveData<Boolean> getIsReadyLiveData();

    LiveData<Boolean> getIsPurchasedLiveData();

    LiveData<List<AugmentedSkuDetails>> getAugmentedSkuDetailsLiveData();

    LiveData<String> pendingOrderLiveData();

    void queryPurchasesAsync();

    /** Opens the subscription page; returns whether it was opened. */
    boolean gotoSubActivity(Context context, BillingIntent billingIntent);

    /** Opens the subscription page without the entry checks; returns whether it was opened. */
    boolean justGotoSubActivity(Activity activity, BillingIntent billingIntent);

    boolean makePurchase(FragmentActivity activity, BillingIntent billingIntent);

    void showPendingDialog(FragmentActivity activity, String sku);

    String getSubscriptionPolicy(Context context);
}
