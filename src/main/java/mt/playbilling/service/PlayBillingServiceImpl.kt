/*
 * Wraps a billing repository behind IPlayBillingService. init(Context) creates the repository
 * once, opens its connections and derives filtered SKU, readiness and purchase LiveData from it,
 * which the query methods later read directly through value. Changes in purchase state are
 * observed forever and stored in preferences as a start date and an end date, and init also raises
 * a stored active-day counter at most once per calendar day. canPay and makePurchase run an
 * ordered chain of checks that shows a toast on the first failure. init(Context) must run before
 * most other members, because they read lateinit fields that throw until assigned.
 */
package mt.playbilling.service

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.android.billingclient.api.SkuDetails
import mt.database.entity.AugmentedSkuDetails
import mt.database.entity.GpPurchase
import mt.playbilling.R
import mt.playbilling.data.SkuConfig
import mt.playbilling.repo.BillingRepository
import mt.playbilling.ui.PendingSubscriptionDialog
import mt.playbilling.util.Loger
import mt.service.billing.BillingIntent
import mt.service.billing.IPlayBillingService
import mt.service.billing.anno.SubscriptionPeriod
import mt.util.BasicConfig
import mt.util.DateUtils
import mt.util.NetworkUtil
import mt.util.RuntimeContext
import mt.util.TimeUtils
import mt.util.pref.CommonPref
import tv.athena.core.axis.AxisLifecycle

class PlayBillingServiceImpl : IPlayBillingService, AxisLifecycle {

    private lateinit var billingRepository: BillingRepository

    private lateinit var pendingOrderLiveData: LiveData<String>
    private lateinit var allSkuDetailsListLiveData: LiveData<List<AugmentedSkuDetails>>
    private lateinit var isReadyLiveData: LiveData<Boolean>
    /**
     * Lazy so the mapping is built only after init has assigned gpPurchaseLiveData. It is true
     * when any purchase in the list has payed set, and an empty list gives false.
     */
    private val isPurchasedLiveData by lazy {
        Transformations.map(gpPurchaseLiveData) { gpPurchaseList ->
            gpPurchaseList.any { it.payed }
        }
    }
    private lateinit var gpPurchaseLiveData: LiveData<List<GpPurchase>>

    /**
     * The order of the checks decides which toast appears. For example, offline and already
     * subscribed shows only the network message. A missing billing support and a repository that
     * is not ready show the same error toast.
     */
    private fun supprotBilling(context: Context): Boolean {
        //无网络不能支付
        if (!NetworkUtil.isAvailable(context)) {
            Toast.makeText(context, R.string.network_unavailable, Toast.LENGTH_SHORT).show()
            return false
        }

        //已经支付过订阅
        if (isPurchased()) {
            Toast.makeText(context, R.string.sub_success, Toast.LENGTH_SHORT).show()
            return false
        }

        if (!isBillingSupport()) {
            Toast.makeText(
                context,
                R.string.sub_purchase_error_toast,
                Toast.LENGTH_SHORT
            ).show()
            return false
        }

        if (!isReady()) {
            Toast.makeText(
                context,
                R.string.sub_purchase_error_toast,
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        return true
    }

    override fun canPay(): Boolean {
        return supprotBilling(BasicConfig.getInstance().appContext)
    }

    override fun isReady(): Boolean {
        // The value stays null until the mapped source has emitted while observed, so false is
        // returned in that case.
        return this.isReadyLiveData.value ?: false
    }

    override fun isPurchased(): Boolean {
        return this.isPurchasedLiveData.value ?: false
    }

    override fun isBillingSupport(): Boolean {
        return this.billingRepository.billingSupport
    }

    override fun init() {

    }

    /**
     * 供外部调用
     * 必须先于isPurchased和canPay调用
     */
    override fun init(application: Context) {
        // This guard stops repeat calls from adding more forever-observers or opening the
        // connections again. initActiveDay still runs on every call.
        if (!this::billingRepository.isInitialized) {
            Loger.w(TAG, "init PlayBillingServiceImpl")
            //初始化谷歌支付
            billingRepository = BillingRepository.getInstance(application)
            billingRepository.startDataSourceConnections()

            pendingOrderLiveData = billingRepository.pendingOrderLiveData

            allSkuDetailsListLiveData =
                Transformations.map(billingRepository.allSkuDetailsListLiveData) { augmentedSkuDetailsList ->
                    augmentedSkuDetailsList.filter {
                        // Keeps only SKUs listed in the current SkuConfig list. If that config has
                        // no value, every item is dropped. The config is read each time the source
                        // emits, not when it changes itself.
                        SkuConfig.skuInfoLiveData.value?.skuInfoList?.map { skuInfo -> skuInfo.sku }
                            ?.contains(it.sku)
                            ?: false
                    }
                }
            isReadyLiveData = Transformations.map(allSkuDetailsListLiveData) {
                // Ready once at least one kept SKU has non-empty originalJson. An empty list maps
                // to false.
                it.any { augmentedSkuDetails -> !augmentedSkuDetails.originalJson.isNullOrEmpty() }
            }
            // Observed forever, as isPurchasedLiveData below, so isReady() can read it with no screen watching.
            isReadyLiveData.observeForever { }

            gpPurchaseLiveData = billingRepository.purchasedLiveData

            // This observer keeps the purchase mapping active, so isPurchased() can read its
            // value, and it records each state it receives.
            isPurchasedLiveData.observeForever {
                if (it != null) {
                    updatePurchaseRecord(it)
                }
            }
        }
        initActiveDay()
    }

    /**
     * The start date is written only for the first paid state and is never replaced. The end date
     * is written once, for an unpaid state, only after a start date exists. Once both dates are
     * set, later states change nothing. Nothing is written when there is no application context.
     */
    private fun updatePurchaseRecord(isPaied: Boolean) {
        val application = RuntimeContext.getApplicationContext()
        if (application != null) {
            val beganDate = CommonPref.instance()
                .getString(application.getString(R.string.playbilling_active_began_date))
            val endedDate = CommonPref.instance()
                .getString(application.getString(R.string.playbilling_active_ended_date))

            /**
             * 第一次支付并成功的时候，保存开始时间
             */
            if (isPaied) {
                if (beganDate == null) {
                    val nowDate = DateUtils.dateToString(java.util.Date(), DATE_FORMAT)
                    CommonPref.instance()
                        .putString(application.getString(R.string.playbilling_active_began_date), nowDate)
                }
            } else {
                /**
                 * 如果已经取消了订阅，保存取消订阅的时间
                 */
                if (beganDate != null && endedDate == null) {
                    val nowDate = DateUtils.dateToString(java.util.Date(), DATE_FORMAT)
                    CommonPref.instance()
                        .putString(application.getString(R.string.playbilling_active_ended_date), nowDate)
                }
            }
        }
    }

    override fun makePurchase(activity: FragmentActivity, billingIntent: BillingIntent): Boolean {
        if (!supprotBilling(activity)) {
            return false
        }
        // The first kept SKU whose sku equals the intent's sku is handed to launchBillingFlow.
        // With no match, nothing is launched, and true is still returned after the checks pass.
        allSkuDetailsListLiveData.value?.filter {
            it.sku == billingIntent.sku
        }?.firstOrNull()?.run {
            billingRepository.launchBillingFlow(activity, this)
        }
        return true
    }

    override fun justGotoSubActivity(activity: Activity, billingIntent: BillingIntent): Boolean {
        return true
    }

    override fun gotoSubActivity(activity: Context, billingIntent: BillingIntent): Boolean {
        return true
    }

    override fun pendingOrderLiveData(): LiveData<String> {
        return pendingOrderLiveData
    }

    override fun getAugmentedSkuDetailsLiveData(): LiveData<List<AugmentedSkuDetails>> {
        return allSkuDetailsListLiveData
    }
    override fun getIsPurchasedLiveData(): LiveData<Boolean> {
        return isPurchasedLiveData
    }
    override fun getIsReadyLiveData(): LiveData<Boolean> {
        return isReadyLiveData
    }

    override fun queryPurchasesAsync() {
        // Does nothing when the config or its SKU list has no value.
        SkuConfig.skuInfoLiveData.value?.let {
            it.skuInfoList?.let {
                billingRepository.queryPurchasesAsync(it)
            }
        }
    }

    override fun showPendingDialog(activity: FragmentActivity, sku: String) {
        PendingSubscriptionDialog().showDialog(activity, sku)
    }

    override fun getSubscriptionPolicy(context: Context): String {
        val list = allSkuDetailsListLiveData.value?.filter {
            // Keeps SKUs that have details JSON and match the configured selectSku. The result is
            // empty, and an empty string is returned, when there is no value or no match.
            it?.originalJson?.isNotEmpty() ?: false && SkuConfig.skuInfoLiveData.value?.selectSku == it.sku
        }

        val selectSku = list?.firstOrNull() ?: return ""
        // The filter above only keeps items with non-empty originalJson, so the non-null assertion
        // holds here. One-time "inapp" products produce an empty policy.
        val selectSkuDetail = SkuDetails(selectSku.originalJson!!)
        return if (selectSkuDetail.type == "inapp") {
            ""
        } else {
            // Both branches join a prefix string, the price, the localized period and a suffix
            // string. They differ only in which string resources they use.
            val subDetailString = if (selectSkuDetail.sku == SkuConfig.skuInfoLiveData.value?.selectSku) {
                "${context.getString(R.string.sub_detail_year_1)}${selectSkuDetail.price}${
                    SubscriptionPeriod.toString(
                        context,
                        selectSkuDetail.subscriptionPeriod
                    )
                }${context.getString(R.string.sub_detail_year_2)}"

            } else {
                "${context.getString(R.string.sub_detail_month_1)}${selectSkuDetail.price}${
                    SubscriptionPeriod.toString(
                        context,
                        selectSkuDetail.subscriptionPeriod
                    )
                }${context.getString(R.string.sub_detail_month_2)}"
            }

            subDetailString
        }
    }

    /**
     * Needs init(Context) to have run first, because billingRepository is lateinit.
     */
    override fun unInit() {
        billingRepository.endDataSourceConnections()
    }

    /**
     * 每天首次调用时累加活跃天数
     */
    fun initActiveDay() {
        // Counting only continues once the stored count is above zero. A count of 0 or a missing
        // count is left alone here.
        val application = RuntimeContext.getApplicationContext()
        val activeDate = CommonPref.instance()
            .getInt(application.getString(R.string.playbilling_active_date), 0)
        if (activeDate > 0) {
            val lastActiveDate =
                CommonPref.instance().getString(application.getString(R.string.playbilling_last_active_date))
            val curDate = TimeUtils.nowDate()
            // Compares today's date string with the stored one. For example, a count of 5 with a
            // different stored date stores today's date and a count of 6. A second call on the
            // same day changes nothing.
            if (curDate != lastActiveDate) {
                CommonPref.instance().put(application.getString(R.string.playbilling_last_active_date), curDate)
                CommonPref.instance().putInt(
                    application.getString(R.string.playbilling_active_date),
                    activeDate + 1
                )
            }
        }
    }

    companion object {
        private const val TAG = "PlayBillingServiceImpl"
        /**
         * The format used for the start and end dates stored by updatePurchaseRecord.
         */
        private const val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"
    }
}
