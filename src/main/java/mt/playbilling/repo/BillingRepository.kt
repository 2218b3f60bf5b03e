/*
 * Keeps a Room cache in step with Google Play Billing. startDataSourceConnections builds the
 * client and connects; once Play answers OK, onBillingSetupFinished and the SkuConfig observer
 * both feed queryPurchasesAsync. That method copies store prices into existing product rows and
 * reconciles the purchases Play still holds with the recorded ones. Purchase results reach
 * processPurchases, which posts them on the EventBus and queues its database writes on one
 * background thread. Callers observe the product, purchase and pending-order LiveData.
 */
package mt.playbilling.repo

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.telvivo.soulmaster.billing.event.PurchaseList
import java.util.concurrent.Executors
import mt.database.LocalBillingDb
import mt.database.entity.AugmentedSkuDetails
import mt.database.entity.GpPurchase
import mt.playbilling.data.ServiceSkuInfoConfig
import mt.playbilling.data.SkuConfig
import mt.service.billing.IBillingReportService
import org.greenrobot.eventbus.EventBus
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog

/**
 * The Play Billing client: connects to Google Play, fetches the details of the configured SKUs into
 * the Room products, records bought purchases in the Room table that decides "purchased", and posts
 * every purchase list it gets as a PurchaseList event.
 */
class BillingRepository private constructor(private val application: Context) : PurchasesUpdatedListener,
    BillingClientStateListener {

    private val localCacheBillingClient = LocalBillingDb.getInstance(application)
    /**
     * Room rejects main-thread queries, and one thread runs writes in submission order, so the
     * expiry pass for an answer finishes before that answer's purchases are recorded again.
     */
    private val dbExecutor = Executors.newSingleThreadExecutor()
    /**
     * Set only by startDataSourceConnections; every method that touches the client throws
     * UninitializedPropertyAccessException if it runs first.
     */
    private lateinit var playStoreBillingClient: BillingClient

    /**
     * Posted from the database thread with postValue, so observers receive each pending SKU on the
     * main thread.
     */
    val pendingOrderLiveData: MutableLiveData<String> = MutableLiveData()
    val allSkuDetailsListLiveData: LiveData<List<AugmentedSkuDetails>> =
        localCacheBillingClient.skuDetailsDao().getSkuDetails()
    val purchasedLiveData: LiveData<List<GpPurchase>> = localCacheBillingClient.gpPurchaseDao().getPurchases()

    /** False until Play answers the connection with OK. */
    @Volatile
    var billingSupport: Boolean = false
        private set

    fun startDataSourceConnections() {
        playStoreBillingClient = BillingClient.newBuilder(application)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        playStoreBillingClient.startConnection(this)
        // The catalogue from remote config: SkuConfig writes it into the Room products, and Play is
        // asked for the store details of its SKUs once connected.
        SkuConfig.skuInfoLiveData.observeForever {
            // observeForever calls back at once if config is already loaded; if Play has not
            // answered yet, this is false and onBillingSetupFinished queries the list instead.
            if (billingSupport) {
                queryPurchasesAsync(it.skuInfoList)
            }
        }
    }

    fun endDataSourceConnections() {
        playStoreBillingClient.endConnection()
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        KLog.i(TAG, "onBillingSetupFinished ${billingResult.responseCode} ${billingResult.debugMessage}")
        // Any other code turns billing off until a later setup succeeds.
        billingSupport = billingResult.responseCode == BillingClient.BillingResponseCode.OK
        if (billingSupport) {
            // Covers config that arrived while disconnected, which the observer skipped.
            SkuConfig.skuInfoLiveData.value?.skuInfoList?.let { queryPurchasesAsync(it) }
        }
    }

    override fun onBillingServiceDisconnected() {
        billingSupport = false
    }

    /** Fetches the store details of the given SKUs and the purchases Play holds for their types. */
    fun queryPurchasesAsync(skuInfoList: List<ServiceSkuInfoConfig.SkuInfo>) {
        // When not connected, this only reconnects; the query runs later from
        // onBillingSetupFinished with the current config, not necessarily this list.
        if (!playStoreBillingClient.isReady) {
            playStoreBillingClient.startConnection(this)
            return
        }
        // Play is queried one SKU type at a time, and a missing type counts as a subscription: a
        // (inapp), b (no type) and c (subs) give one inapp query for a and one subs query for b
        // and c.
        skuInfoList.groupBy { it.type ?: BillingClient.SkuType.SUBS }.forEach { (type, infos) ->
            val params = SkuDetailsParams.newBuilder().setSkusList(infos.map { it.sku }).setType(type).build()
            playStoreBillingClient.querySkuDetailsAsync(params) { result, skuDetailsList ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    dbExecutor.execute {
                        val dao = localCacheBillingClient.skuDetailsDao()
                        // Only rows already in the table are updated; SKUs Play returns that have
                        // no row are dropped, and a null list changes nothing.
                        skuDetailsList?.forEach { details ->
                            dao.getById(details.sku)?.let {
                                dao.insert(it.copy(price = details.price, currency = details.priceCurrencyCode,
                                    title = details.title, description = details.description,
                                    originalJson = details.originalJson))
                            }
                        }
                    }
                }
            }
            playStoreBillingClient.queryPurchasesAsync(type) { result, purchases ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Expiry is judged per type group, against that group's SKUs only.
                    expirePurchases(infos.map { it.sku }, purchases)
                    processPurchases(purchases)
                }
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        KLog.i(TAG, "onPurchasesUpdated ${billingResult.responseCode}")
        // Cancellations and errors come with other codes and are only logged.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            processPurchases(purchases)
        }
    }

    /**
     * Bought purchases are recorded as paid (and acknowledged); pending ones are handed to
     * pendingOrderLiveData.
     */
    private fun processPurchases(purchases: List<Purchase>) {
        // Posted before any state check, so subscribers also see pending purchases.
        EventBus.getDefault().post(PurchaseList().apply { items = purchases })
        dbExecutor.execute {
            for (purchase in purchases) {
                when (purchase.purchaseState) {
                    Purchase.PurchaseState.PURCHASED -> {
                        // A purchase with several SKUs is recorded under its first one only.
                        localCacheBillingClient.gpPurchaseDao().insert(
                            GpPurchase(purchase.purchaseToken, purchase.skus[0], purchase.orderId, true)
                        )
                        // Play refunds purchases left unacknowledged. The result is only logged;
                        // if acknowledging fails, the next query that lists the purchase still
                        // unacknowledged tries again.
                        if (!purchase.isAcknowledged) {
                            playStoreBillingClient.acknowledgePurchase(
                                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                            ) { KLog.i(TAG, "acknowledged ${it.responseCode}") }
                        }
                    }
                    Purchase.PurchaseState.PENDING -> pendingOrderLiveData.postValue(purchase.skus[0])
                }
            }
        }
    }

    /**
     * Play answers only the purchases still in force: a recorded paid purchase of these SKUs that
     * it no longer lists has expired (or was refunded) and stops counting as paid.
     */
    private fun expirePurchases(skus: List<String>, active: List<Purchase>) {
        // Example: paid tokens t1 and t2 are recorded for SKU s, and Play lists only t1. Then t2
        // is rewritten with payed false and reported expired. Paid rows of SKUs outside this group
        // are untouched.
        val tokens = active.map { it.purchaseToken }
        dbExecutor.execute {
            val dao = localCacheBillingClient.gpPurchaseDao()
            dao.getPaidPurchases().filter { it.sku in skus && it.purchaseToken !in tokens }.forEach {
                dao.insert(it.copy(payed = false))
                // No report is made when no IBillingReportService is registered.
                Axis.getService(IBillingReportService::class.java)?.getBillingReport()?.purchaseExpired(it.sku)
            }
        }
    }

    fun launchBillingFlow(activity: Activity, augmentedSkuDetails: AugmentedSkuDetails) {
        // originalJson is filled from Play's details; a product no details query matched may lack
        // it, and then no flow starts and nothing is reported.
        val skuDetails = SkuDetails(augmentedSkuDetails.originalJson ?: return)
        playStoreBillingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build())
    }

    companion object {
        private const val TAG = "BillingRepository"

        @Volatile
        private var INSTANCE: BillingRepository? = null

        fun getInstance(application: Context): BillingRepository =
            INSTANCE ?: synchronized(this) {
                // Keeps the application context, so the singleton holds no Activity alive.
                INSTANCE ?: BillingRepository(application.applicationContext).also { INSTANCE = it }
            }
    }
}
