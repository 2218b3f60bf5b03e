/*
 * Wraps an IBillingService, forwarding most calls unchanged while adding gating and aggregation
 * around them. Purchase state does not come from the wrapped service; it combines the Play and
 * third-party billing services looked up through Axis, so a purchase in either one counts.
 * Navigation to the subscription screen and the pending dialog are gated by BillingProxyConfig
 * flags and a stored first-subscription marker. init is what makes BillingProxyConfig refresh once
 * app config reports it is initialised.
 */
package mt.proxy.service

import android.app.Activity
import android.content.Context
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData

import mt.database.entity.AugmentedSkuDetails
import mt.proxy.R
import mt.proxy.data.BillingProxyConfig
import mt.proxy.player.download.DownloadInstance
import mt.proxy.ui.SubscriptionGuideActivity
import mt.proxy.util.Function2
import mt.proxy.util.LiveDataUtils
import mt.service.appconfig.IAppConfigService
import mt.service.billing.BillingIntent
import mt.service.billing.IBillingProxyService
import mt.service.billing.IBillingService
import mt.service.billing.IPlayBillingService
import mt.service.billing.IThirdPartyBillinngService
import mt.util.RuntimeContext
import mt.util.pref.CommonPref
import mt.util.pref.SharedPrefUtils

import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog

class BillingProxy(val billingService: IBillingService) : IBillingService,
    IBillingProxyService {
    private companion object {
        const val TAG = "BillingProxy"
        const val SP_FIRST_SUB = "sp_first_sub"
    }

    override fun isReady() = billingService.isReady()

    /**
     * Play billing is checked before third-party. A service that Axis does not return counts as
     * not purchased, so with neither registered the result is false.
     */
    override fun isPurchased(): Boolean {
        val playBilling = Axis.getService(IPlayBillingService::class.java)
        if (playBilling?.isPurchased() == true) return true

        val thirdBilling = Axis.getService(IThirdPartyBillinngService::class.java)
        if (thirdBilling?.isPurchased() == true) return true

        return false
    }

    override fun getIsPurchasedLiveData(): LiveData<Boolean> {
        val playBilling = Axis.getService(IPlayBillingService::class.java)?.getIsPurchasedLiveData()
        val thirdBilling = Axis.getService(IThirdPartyBillinngService::class.java)?.getIsPurchasedLiveData()

        // Either source may be null when its service is missing. The combiner treats a null value
        // as false, so true from either side gives true; every combination is logged at error
        // level.
        return LiveDataUtils.combineLatest(playBilling, thirdBilling, object : Function2<Boolean, Boolean, Boolean> {
            override fun apply(play: Boolean?, thirdParty: Boolean?): Boolean {
                KLog.e(TAG, "play purchased = ${play ?: false}, thirdparty purchased = ${thirdParty ?: false}")
                return (play ?: false) || (thirdParty ?: false)
            }
        })
    }

    override fun getIsReadyLiveData() = billingService.getIsReadyLiveData()

    override fun queryPurchasesAsync() = billingService.queryPurchasesAsync()

    /**
     * 仅跳转订阅页面，不做业务相关的验证
     */
    override fun justGotoSubActivity(activity: Activity, billingIntent: BillingIntent): Boolean = billingService.justGotoSubActivity(activity, billingIntent)

    override fun makePurchase(activity: FragmentActivity, billingIntent: BillingIntent) = billingService.makePurchase(activity, billingIntent)

    /**
     * Without subscription support this shows a toast and returns false. When first-sub is
     * unsupported, the very first call (the pref defaults to true) clears the marker and returns
     * false without navigating. For example, call one returns false and call two reaches
     * billingService.gotoSubActivity.
     */
    override fun gotoSubActivity(context: Context, billingIntent: BillingIntent): Boolean {
        if (!BillingProxyConfig.supportSub()) {
            Toast.makeText(context, R.string.billing_unavailabe, Toast.LENGTH_SHORT).show()
            return false
        }

        if (!BillingProxyConfig.supportFirstSub()) {
            if (SharedPrefUtils.getBoolean(SP_FIRST_SUB, true)) {
                SharedPrefUtils.put(SP_FIRST_SUB, false)
                return false
            }
        }

        return billingService.gotoSubActivity(context, billingIntent)
    }

    override fun showPendingDialog(activity: FragmentActivity, sku: String) {
        // When guidePending is false the dialog is skipped with no feedback to the caller.
        if (!BillingProxyConfig.guidePending) return

        billingService.showPendingDialog(activity, sku)
    }

    override fun isBillingSupport() = billingService.isBillingSupport()

    override fun getAugmentedSkuDetailsLiveData(): LiveData<List<AugmentedSkuDetails>> = billingService.getAugmentedSkuDetailsLiveData()

    override fun pendingOrderLiveData(): LiveData<String> = billingService.pendingOrderLiveData()

    /**
     * Returns true only after launching the guide, and leaves SP_FIRST_SUB untouched, so it does
     * not consume gotoSubActivity's first-call skip.
     */
    override fun firstShowGuide(context: Context): Boolean {
        if (!BillingProxyConfig.supportFirstSub()) return false

        SubscriptionGuideActivity.luanch(context)
        return true
    }

    override fun getSubscriptionPolicy(context: Context) = billingService.getSubscriptionPolicy(context)

    override fun getActiveDays(): Int {
        // The key comes from a string resource, and 0 is returned when nothing has been stored.
        return CommonPref.instance().getInt(RuntimeContext.getApplicationContext().getString(R.string.playbilling_active_date), 0)
    }

    override fun isGooglePlayBilling(): Boolean {
        // Depends only on the wrapped instance's type, not on the Axis lookups that isPurchased
        // uses.
        return billingService is IPlayBillingService
    }

    override fun canPay(): Boolean {
        return billingService.canPay()
    }

    override fun init(application: Context) {
        // Runs before the config observer is registered. Each emission of true calls
        // BillingProxyConfig.update again, because the observer is never removed.
        DownloadInstance.init(application)
        // The paywall's settings and videos are read once the app's remote config has arrived.
        Axis.getService(IAppConfigService::class.java)?.isInitLiveData()?.observeForever {
            if (it == true) BillingProxyConfig.update()
        }
    }

}
