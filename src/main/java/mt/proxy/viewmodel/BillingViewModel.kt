/*
 * Exposes billing state from the proxy service and decides whether the subscription screen may
 * open. The checks in gotoSubcriptionActivity run in a fixed order: network, billing support,
 * readiness, existing purchase, then remote config. The first failing check reports its reason and
 * returns false, and only when all pass are prefs written, the screen launched and success
 * reported. clickGuideButton uses that boolean to fall back to the main activity.
 */
package mt.proxy.viewmodel

import android.app.Activity
import android.app.Application
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import mt.database.entity.AugmentedSkuDetails
import mt.proxy.R
import mt.proxy.data.BillingProxyConfig
import mt.proxy.ui.SubcriptionActivity
import mt.service.billing.BillingIntent
import mt.service.billing.IAppsFlyerService
import mt.service.billing.IBillingProxyService
import mt.service.billing.IBillingReportService
import mt.service.ui.IActivityLifecycleService
import mt.util.NetworkUtil
import mt.util.pref.SharedPrefUtils
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog

class BillingViewModel(application: Application) : AndroidViewModel(application) {

    private val LOG_TAG = "BillingViewModel"

    /**
     * The !! throws if no proxy service is registered, so building this view model fails at once
     * rather than later.
     */
    private val billingProxyService = Axis.getService(IBillingProxyService::class.java)!!

    /**
     * These three LiveData fields are read once from the service when the view model is
     * constructed.
     */
    val augmentedSkuDetailsLiveData: LiveData<List<AugmentedSkuDetails>> = billingProxyService.augmentedSkuDetailsLiveData

    val isPurchasedLiveData: LiveData<Boolean> = billingProxyService.isPurchasedLiveData

    val isReadyLiveData: LiveData<Boolean> = billingProxyService.isReadyLiveData

    fun clickGuideButton(activity: Activity) {
        // Any refusal, including a user who has already purchased, sends the user to the main
        // activity instead.
        if (!gotoSubcriptionActivity(activity, 10086)) {
            val activityLifecycleService = Axis.getService(IActivityLifecycleService::class.java)
            activityLifecycleService?.gotoMainActivity(activity, "" , HashMap())
        }
    }

    fun gotoSubcriptionActivity(activity: Activity, requestCode: Int): Boolean {

        if (!NetworkUtil.isAvailable(activity)) {
            Toast.makeText(activity, R.string.network_unavailable, Toast.LENGTH_SHORT).show()
            Axis.getService(IBillingReportService::class.java)?.getBillingReport()?.gotoSubActivity(false, "network error")
            return false
        }

        // Runs before the support check, so the support flag is sent whether or not billing is
        // supported.
        Axis.getService(IAppsFlyerService::class.java)?.playBilliingEnabled(isBillingSupport())

        if (!isBillingSupport()) {
            Toast.makeText(activity, R.string.billing_unavailabe, Toast.LENGTH_SHORT).show()
            Axis.getService(IBillingReportService::class.java)?.getBillingReport()?.gotoSubActivity(false, "billing not supprot")
            return false
        }
        // Unlike the other refusals, this one shows no toast, so the caller only sees false.
        if (!isReady()) {
            Axis.getService(IBillingReportService::class.java)?.getBillingReport()?.gotoSubActivity(false, "data not ready")
            return false
        }
        if (isPurchased()) {
            Toast.makeText(activity, R.string.sub_success, Toast.LENGTH_SHORT).show()
            Axis.getService(IBillingReportService::class.java)?.getBillingReport()?.gotoSubActivity(false, "user already purchased")
            return false
        }
        // Before refusing, this writes the first-subscription flag as false and the subscription
        // count as 1.
        if (!BillingProxyConfig.supportFirstSub()) {
            SharedPrefUtils.put(R.string.pref_key_first_subscription , false)
            SharedPrefUtils.put(R.string.pref_key_subscription_count  , 1)
            Axis.getService(IBillingReportService::class.java)?.getBillingReport()?.gotoSubActivity(false, "service config first billing not support")
            return false
        }

        // The show time is stored as a millisecond string, not a number.
        SharedPrefUtils.put("sp_show_count" , 1)
        SharedPrefUtils.put("sp_show_sub_time" , System.currentTimeMillis().toString() )
        SubcriptionActivity.launch(activity, requestCode)
        // Success is reported only after the launch call returns, with no reason given.
        Axis.getService(IBillingReportService::class.java)?.getBillingReport()?.gotoSubActivity(true, null)
        return true

    }

    fun isBillingSupport(): Boolean = billingProxyService.isBillingSupport()

    fun isGooglePlayBilling() = billingProxyService.isGooglePlayBilling()

    fun isPurchased(): Boolean = billingProxyService.isPurchased()

    fun isReady(): Boolean = billingProxyService.isReady()

    fun makePurchase(activity: FragmentActivity, billingIntent: BillingIntent): Boolean =
            billingProxyService.makePurchase(activity, billingIntent)

    override fun onCleared() {
        super.onCleared()
        KLog.i(LOG_TAG, "onCleared")
    }
}
