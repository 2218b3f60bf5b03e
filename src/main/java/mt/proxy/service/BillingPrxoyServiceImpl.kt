/*
 * Picks one billing backend at startup and forwards every billing query and purchase call to it,
 * apart from the two methods that launch SubcriptionActivity. init looks up the Play and
 * third-party billing services through Axis and wraps the selected one in a BillingProxy stored in
 * billingProxy. init must run before any other method: billingProxy is lateinit, so reading it
 * earlier throws UninitializedPropertyAccessException. The ready, purchased, SKU and pending-order
 * LiveData all come straight from that proxy, so observers see the chosen backend's state.
 */
package mt.proxy.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import mt.database.LocalBillingDb
import mt.database.entity.AugmentedSkuDetails
import mt.proxy.ui.SubcriptionActivity
import mt.service.billing.BillingIntent
import mt.service.billing.IBaseBillingService
import mt.service.billing.IBillingProxyService
import mt.service.billing.IPlayBillingService
import mt.service.billing.IThirdPartyBillinngService
import tv.athena.core.axis.Axis

class BillingPrxoyServiceImpl:IBaseBillingService(), IBillingProxyService{
    /**
     * Set once by init to the BillingProxy around the chosen backend, and read by every delegating
     * method.
     */
    private lateinit var billingProxy:IBillingProxyService
    private lateinit var localBillingDb: LocalBillingDb

    companion object {
        private const val TAG = "BillingPrxoyServiceImpl"
    }
    override fun init(application: Context) {
        super.init(application)
        localBillingDb = LocalBillingDb.getInstance(application)
        val playBillingService =
            Axis.getService(IPlayBillingService::class.java)
        val amazonBillingService =
            Axis.getService(IThirdPartyBillinngService::class.java)
        // With only one service registered, that one wins. With both, the third-party service wins
        // when canThirdPartyPay() returns true, otherwise Play. With neither, init throws
        // IllegalStateException.
        if (playBillingService == null && amazonBillingService != null) {
            billingProxy = BillingProxy(amazonBillingService)
        }else if(amazonBillingService == null && playBillingService != null){
            billingProxy = BillingProxy(playBillingService)
        }else if(playBillingService != null && amazonBillingService != null){
             if (amazonBillingService.canThirdPartyPay()) {
                 billingProxy = BillingProxy(amazonBillingService)
             }else {
                 billingProxy = BillingProxy(playBillingService)
             }
        }else {
           throw IllegalStateException("gradle must be contain play-billing or third-party-billing")
        }
         // Each service that was found is initialized after the proxy, whichever one was chosen,
         // so the unchosen backend is set up as well.
         billingProxy.init(application)
        playBillingService?.init(application)
        amazonBillingService?.init(application)
    }

    override fun queryPurchasesAsync() {
        return billingProxy.queryPurchasesAsync()
    }

    override fun gotoSubActivity(activity: Context, billingIntent: BillingIntent):Boolean {
          // When canPay() is false, nothing is launched and the caller gets false.
          if(canPay()) {
              val intent = Intent(activity, SubcriptionActivity::class.java)
              // SubcriptionActivity is handed the BillingIntent under this extra key.
              intent.putExtra("parcelableExtend", billingIntent)
              // Only an Activity can receive a result keyed by billingIntent.requestCode. Other
              // contexts must add FLAG_ACTIVITY_NEW_TASK to start an activity, and they get no
              // result back.
              if (activity is Activity) {
                  activity.startActivityForResult(intent, billingIntent.requestCode)
              } else {
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                  activity.startActivity(intent)
              }
              return true
          }
        return false
    }

    /**
     * Unlike gotoSubActivity, this skips the canPay() check, so it always launches the screen and
     * returns true.
     */
    override fun justGotoSubActivity(activity: Activity, billingIntent: BillingIntent):Boolean {
        val intent = Intent(activity,SubcriptionActivity::class.java)
        intent.putExtra("parcelableExtend",billingIntent)
        activity.startActivityForResult(intent, billingIntent.requestCode)
        return true
    }

    override fun canPay(): Boolean {
        return billingProxy.canPay()
    }

    override fun getIsReadyLiveData(): LiveData<Boolean> {
        return billingProxy.getIsReadyLiveData()
    }

    override fun isReady(): Boolean {
        return billingProxy.isReady()
    }

    override fun isBillingSupport(): Boolean {
        return billingProxy.isBillingSupport()
    }

    override fun getSubscriptionPolicy(context: Context): String {
       return billingProxy.getSubscriptionPolicy(context)
    }

    override fun firstShowGuide(context: Context): Boolean {
       return billingProxy.firstShowGuide(context)
    }

    override fun makePurchase(activity: FragmentActivity, billingIntent: BillingIntent):Boolean {
        return billingProxy.makePurchase(activity,billingIntent)
    }

    override fun getAugmentedSkuDetailsLiveData(): LiveData<List<AugmentedSkuDetails>> {
        return billingProxy.getAugmentedSkuDetailsLiveData()
    }

    override fun getIsPurchasedLiveData(): LiveData<Boolean> {
        return billingProxy.getIsPurchasedLiveData()
    }

    override fun isPurchased(): Boolean {
        return billingProxy.isPurchased()
    }

    override fun isGooglePlayBilling(): Boolean {
        return billingProxy.isGooglePlayBilling()
    }

    override fun getActiveDays(): Int {
        return billingProxy.getActiveDays()
    }

    override fun pendingOrderLiveData(): LiveData<String> {
         return billingProxy.pendingOrderLiveData()
    }

    override fun showPendingDialog(activity: FragmentActivity, sku: String) {
        billingProxy.showPendingDialog(activity,sku)
    }

}
