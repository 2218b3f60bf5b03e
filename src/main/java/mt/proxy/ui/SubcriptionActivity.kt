/*
 * Shows a subscription purchase screen. onCreate inflates the binding, then initData reads the
 * BillingIntent extra, initViewModel decides whether this is a first view and picks the style,
 * initView lays out the header fragment and SKU list by that style, and setListener wires LiveData
 * and clicks. initData must run before initViewModel because the view report reads billingIntent,
 * and initViewModel must run before initView because the adapter layout and margins depend on
 * subStyle and firstSubscription. SKU data flows from BillingViewModel's
 * augmentedSkuDetailsLiveData into SubcriptionAdapter, whose isDefault flags mark the SKU the
 * purchase button buys. Closing goes through clickCloseLiveData, which either shows a one-time
 * offer dialog or finishes with RESULT_OK.
 */
package mt.proxy.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import android.view.LayoutInflater
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.android.billingclient.api.SkuDetails
import com.gyf.barlibrary.BarHide
import com.gyf.barlibrary.ImmersionBar

import io.reactivex.disposables.CompositeDisposable

import mt.database.entity.AugmentedSkuDetails
import mt.proxy.R
import mt.proxy.data.BillingProxyConfig
import mt.proxy.databinding.ActivityPurchaseBinding
import mt.proxy.viewmodel.BillingUiViewModel
import mt.proxy.viewmodel.BillingViewModel
import mt.proxy.widget.LinearItemDecoration
import mt.service.billing.BillingIntent
import mt.service.billing.BillingIntentBuilder
import mt.service.billing.IAppsFlyerService
import mt.service.billing.IBillingReportService
import mt.service.billing.anno.SubscriptionPeriod
import mt.util.DensityUtils
import mt.util.pref.SharedPrefUtils
import mt.util.widget.SpecialTextView
import mt.util.widget.dialog.TranslucentDialog
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog
import mt.util.toast.ToastUtil

//订阅界面
class SubcriptionActivity : FragmentActivity(), View.OnClickListener {

    /**
     * View binding inflated first in onCreate; every later init step reads its views or assigns
     * its viewmodel.
     */
    private lateinit var binding: ActivityPurchaseBinding
    /**
     * Created in initView with a layout chosen by subStyle; in its data list, the item flagged
     * isDefault is the one the purchase button buys.
     */
    private lateinit var subAdapter: SubcriptionAdapter
    private lateinit var billingViewModel: BillingViewModel
    private lateinit var billingUiViewModel: BillingUiViewModel
    /**
     * Set in initData from the launch extra, or from a default with firstSubscriptionStyle true;
     * it is read later for reports and for choosing the header fragment.
     */
    private lateinit var billingIntent: BillingIntent

    private lateinit var immersionBar: ImmersionBar
    /**
     * Assigned only in the style branches of initView by inflating a ViewStub; the SKU observer
     * and the item listener write price text into it.
     */
    private lateinit var purchaseDetail: SpecialTextView

    /**
     * Held so the close handler can check isShowing before creating another dialog.
     */
    private var freeSubscriptionDialog: TranslucentDialog? = null
    /**
     * Disposed in onDestroy.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * True when this open counts as the first view of the screen; initViewModel takes it from the
     * saved state on recreation, and otherwise from the pref_key_first_subscription preference.
     */
    private var firstSubscription = true

    companion object {
        const val PARCELABLE_EXTEND = "parcelableExtend"
        private const val TAG = "SubcriptionActivity"
        /**
         * Bundle key for firstSubscription, so a recreated activity keeps its header and does not
         * report or count another view.
         */
        private const val BUNDLE_OPEN = "bundle_open"

        /**
         * Starts the screen for a result with a BillingIntent whose from is "0" and whose adFrom
         * is empty; the caller gets RESULT_OK after a purchase and also after a plain close.
         */
        fun launch(activity: Activity, requestCode: Int) {
            val intent = Intent(activity,SubcriptionActivity::class.java)
            intent.putExtra(PARCELABLE_EXTEND, BillingIntentBuilder()
                .setFrom("0")
                .setAdFrom("")
                .build())
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Starts the screen without a result, passing the caller's BillingIntent unchanged as the
         * extra.
         */
        fun launch(context: Context, billingIntent: BillingIntent) {
            val intent = Intent(context, SubcriptionActivity::class.java)
            //初始来源（必填）
            intent.putExtra(PARCELABLE_EXTEND, billingIntent)
            context.startActivity(intent)
        }
    }

    /**
     * Returns true only when the config enables the free-trial dialog and pref_key_first_back is
     * still true (or unset). It clears that flag before returning, so every later call returns
     * false.
     */
    private fun checkShowDialog(): Boolean {
        if (BillingProxyConfig.showFreeTryDialog()) {
            if (SharedPrefUtils.getBoolean(R.string.pref_key_first_back, true)) {
                SharedPrefUtils.put(R.string.pref_key_first_back, false)
                return true
            }
        }
        return false
    }

    private fun initData() {
        intent?.let {
            // Without an extra, the default has firstSubscriptionStyle true, which makes initView
            // show FirstSubscriptionFragment.
            billingIntent = it.getParcelableExtra<BillingIntent>(PARCELABLE_EXTEND) ?: BillingIntentBuilder()
                .setFirstSubscriptionStyle(true)
                .build()
            // Copies the launch source fields into the shared billing report, so later view and
            // purchase events carry them.
            Axis.getService(IBillingReportService::class.java)?.getBillingReport()?.apply {
                setFrom(billingIntent.from)
                setAdFrom(billingIntent.adFrom)
                setBiID(billingIntent.biid)
                setStrategy(billingIntent.strategy)
                setDispatchID(billingIntent.dispatchID)
                setStrategy(billingIntent.strategy)
            }
            Axis.getService(IAppsFlyerService::class.java)?.apply {
                playBilliingPage()
            }
        }
    }

    private fun initView() {
        // Makes the status bar transparent and hides the bars; onResume repeats the same call
        // chain.
        immersionBar = ImmersionBar.with(this).transparentStatusBar().hideBar(BarHide.FLAG_HIDE_BAR)
        immersionBar.init()

        // Style 5 uses its own item layout; every other style shares item_sub.
        subAdapter = if (billingUiViewModel.subStyle == 5){
            SubcriptionAdapter(R.layout.item_sub_style_5) }
        else{
            SubcriptionAdapter(R.layout.item_sub)
        }

        binding.purchaseRecyclerview.apply {
            setHasFixedSize(true)
            // Vertical scrolling is off, so the list behaves as a fixed block of items inside the
            // page.
            layoutManager = object : androidx.recyclerview.widget.LinearLayoutManager(this@SubcriptionActivity) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            adapter = subAdapter
        }

        // Adds 10dp of spacing between items, drawn transparent.
        val decoration = LinearItemDecoration(DensityUtils.dp2px(10f).toInt())
        decoration.setColor(Color.TRANSPARENT)
        binding.purchaseRecyclerview.addItemDecoration(decoration)

        // A first view, or an intent asking for the first-visit style, gets
        // FirstSubscriptionFragment. The preference is cleared here, so the next launch without
        // that intent flag gets SecondSubscriptionHeadFragment.
        if (firstSubscription || billingIntent.firstSubscriptionStyle == true) {
            SharedPrefUtils.put(R.string.pref_key_first_subscription, false)
            supportFragmentManager?.beginTransaction()?.apply {
                this.replace(R.id.sub_fragment_top,FirstSubscriptionFragment.newInstance(billingUiViewModel.subStyle))?.commit()
            }
        } else {
            supportFragmentManager?.beginTransaction()?.apply {
                this.replace(R.id.sub_fragment_top, SecondSubscriptionHeadFragment())?.commit()
            }
        }

        //按订阅样式调整列表边距，并加载底部说明文字
        when (billingUiViewModel.subStyle) {
            // Styles 1, 3, 4 and 5 set a 30dp top margin, and style 2 sets 22dp. Style 3 hides
            // both ad texts and inflates purchaseDetailViewstub; the other styles inflate the
            // bottom stub.
            1 -> run {
                val layoutParams1 = binding.purchaseRecyclerview.layoutParams as ConstraintLayout.LayoutParams
                layoutParams1.topMargin = DensityUtils.dp2px(30f)
                binding.purchaseRecyclerview.layoutParams = layoutParams1

                // A ViewStub can be inflated only once; initView runs once per onCreate, so each
                // stub is inflated once per activity instance.
                purchaseDetail = (binding.purchaseDetailBottomViewstub.viewStub?.inflate()) as SpecialTextView
            }
            2 ->  run {
                val layoutParams1 = binding.purchaseRecyclerview.layoutParams as ConstraintLayout.LayoutParams
                layoutParams1.topMargin = DensityUtils.dp2px(22f)
                binding.purchaseRecyclerview.layoutParams = layoutParams1

                purchaseDetail = (binding.purchaseDetailBottomViewstub.viewStub?.inflate()) as SpecialTextView

            }
            3 ->  run {
                val layoutParams1 = binding.purchaseRecyclerview.layoutParams as ConstraintLayout.LayoutParams
                layoutParams1.topMargin = DensityUtils.dp2px(30f)
                binding.purchaseRecyclerview.layoutParams = layoutParams1

                binding.adText1.visibility = View.GONE
                binding.adText2.visibility = View.GONE

                purchaseDetail  = (binding.purchaseDetailViewstub.viewStub?.inflate()) as SpecialTextView
            }
            4 ->  run {
                val layoutParams1 = binding.purchaseRecyclerview.layoutParams as ConstraintLayout.LayoutParams
                layoutParams1.topMargin = DensityUtils.dp2px(30f)
                binding.purchaseRecyclerview.layoutParams = layoutParams1

                purchaseDetail = (binding.purchaseDetailBottomViewstub.viewStub?.inflate()) as SpecialTextView
            }
            5 -> run {
                val layoutParams1 = binding.purchaseRecyclerview.layoutParams as ConstraintLayout.LayoutParams
                layoutParams1.topMargin = DensityUtils.dp2px(30f)
                binding.purchaseRecyclerview.layoutParams = layoutParams1

                binding.adText1.setTextColor(0xff686474.toInt())
                binding.adText2.setTextColor(0xff686474.toInt())
                //采用viewStub动态加载底部说明文字
                purchaseDetail = (binding.purchaseDetailBottomViewstub.viewStub?.inflate()) as SpecialTextView
                // Style 5 also passes its style to the purchase button and sets 30dp side margins
                // on the list and the button, with a 56dp button height.
                binding.purchaseButton.subStyle = 5
                begin@ run {

                    binding.purchaseRecyclerview.apply {

                        val layoutParams1 = layoutParams as ConstraintLayout.LayoutParams
                        layoutParams1.marginStart = DensityUtils.dip2px(30f)
                        layoutParams1.marginEnd = DensityUtils.dip2px(30f)
                        this.layoutParams = layoutParams1
                    }

                    binding.purchaseButton.apply {

                        val layoutParams1 = layoutParams as ConstraintLayout.LayoutParams
                        layoutParams1.marginStart = DensityUtils.dip2px(30f)
                        layoutParams1.marginEnd = DensityUtils.dip2px(30f)
                        layoutParams1.height = DensityUtils.dip2px(56f)
                        this.layoutParams = layoutParams1
                    }
                }

            }

            else -> {

            }
        }
        // Outside Google Play billing, the two ad texts are hidden whatever the style.
        if (!billingViewModel.isGooglePlayBilling()) {
            binding.adText1.visibility = View.GONE
            binding.adText2.visibility = View.GONE

        }

        // On a repeat view the top margin is reset to 30dp, so style 2's 22dp applies only on a
        // first view.
        if (!firstSubscription) {
            val layoutParams1 = binding.purchaseRecyclerview.layoutParams as ConstraintLayout.LayoutParams
            layoutParams1.topMargin = DensityUtils.dp2px(30f)
            binding.purchaseRecyclerview.layoutParams = layoutParams1
        }
    }

    private fun initViewModel(savedInstanceState: Bundle?) {
        // ViewModelProviders scopes both view models to this activity, so their LiveData and timer
        // state survive rotation.
        billingViewModel = ViewModelProviders.of(this).get(BillingViewModel::class.java)
        binding.viewmodel = billingViewModel
        billingUiViewModel = ViewModelProviders.of(this).get(BillingUiViewModel::class.java)
        // A saved bundle wins. Otherwise this is a fresh open: the view is reported with the
        // stored count, and the count is then incremented. For example, with no stored count the
        // report gets 1 and 2 is saved.
        firstSubscription = if (savedInstanceState?.containsKey(BUNDLE_OPEN) == true) {
            savedInstanceState.getBoolean(BUNDLE_OPEN, true)
        } else {
            val firstSubscribed = SharedPrefUtils.getBoolean(R.string.pref_key_first_subscription, true)
            val subscriptionCount = SharedPrefUtils.getInt(R.string.pref_key_subscription_count, 1)

            //report
            Axis.getService(IBillingReportService::class.java)?.getBillingReport()?.apply {
                subcriptionShow(subscriptionCount, billingIntent.from, billingIntent.adFrom)
            }

            SharedPrefUtils.put(R.string.pref_key_subscription_count, subscriptionCount + 1)

            firstSubscribed
        }

        // subStyle is copied from the config here, before initView reads it.
        billingUiViewModel.subStyle = BillingProxyConfig.subStyle
        Axis.getService(IBillingReportService::class.java)?.getBillingReport()?.apply {
            setFirstEnter(firstSubscription)
        }
    }

    private fun setListener() {

        // A true purchase result finishes with RESULT_OK; the toast still shows because finish
        // only schedules teardown.
        billingViewModel.isPurchasedLiveData.observe(this, Observer {
            if (it == true) {
                KLog.e(TAG, "subcription success")
                setResult(Activity.RESULT_OK)
                finish()
                Toast.makeText(this,getString(R.string.sub_success),Toast.LENGTH_SHORT).show()
            }
        })
        // Each time the SKU list changes, this orders the SKUs, chooses the selected one, and
        // updates the adapter and the detail text.
        billingViewModel.augmentedSkuDetailsLiveData.observe(this, Observer {
            var defaultSku: String? = null
            it?.let {
                // Finds the first SKU the data source flagged isDefault, if any.
                defaultSku = it.filter { it.isDefault }.firstOrNull()?.sku
            }
            val defaultSkuExist = defaultSku != null
            // sortedBy on a Boolean puts false first, so the default SKU moves to the end while
            // the others keep their order; for example, A, B(default), C becomes A, C, B. The
            // selection then follows an earlier user pick by index (oldSelectIndex), otherwise the
            // existing default flag, otherwise the last item.
            it?.toList()?.sortedBy { details -> details.sku == defaultSku }?.let { sortedList ->
                sortedList.mapIndexed { index, augemetedSkuDetails ->
                    if (subAdapter.oldSelectIndex != -1)
                        augemetedSkuDetails.isDefault = index == subAdapter.oldSelectIndex
                    else{
                        if (!defaultSkuExist ){
                            // With no default and no earlier pick, the last item is selected;
                            // every other item stays unselected, since none arrived flagged.
                            augemetedSkuDetails.isDefault = index == sortedList.lastIndex
                        }
                    }
                    augemetedSkuDetails
                }
            }?.let {
                if (it.isNotEmpty()) {
                    // selectSku holds the data-source default, or else the first item's SKU; the
                    // item listener compares against it to choose year or month wording.
                    subAdapter.selectSku = defaultSku ?: it.firstOrNull()?.sku ?: ""
                    subAdapter.setNewData(it.toMutableList())
                    val augemetedSkuDetails = it.firstOrNull {
                        it.isDefault
                    }
                    // Only googlepay items with their Play details (originalJson) get a detail text.
                    // Other pay types leave the text as it was.
                    if (augemetedSkuDetails?.originalJson != null && augemetedSkuDetails.payType == "googlepay") {
                        // originalJson holds the Play SkuDetails JSON. An inapp type gets the
                        // one-time text with the price, the default SKU gets the year wording, and
                        // any other SKU gets the month wording, each joined with the price and a
                        // readable period.
                        val skuDetails = SkuDetails(augemetedSkuDetails.originalJson!!)
                        val detail = if (skuDetails.type == "inapp"){
                            getString(R.string.inapp_bootom_text).format(skuDetails.price)
                        } else if (defaultSku != null && skuDetails.sku == defaultSku) { // Year
                            (getString(R.string.sub_detail_year_1) + skuDetails.price + SubscriptionPeriod.toString(this,skuDetails.subscriptionPeriod)
                                    + getString(R.string.sub_detail_year_2))
                        } else {
                            (getString(R.string.sub_detail_month_1) + skuDetails.price + SubscriptionPeriod.toString(this,skuDetails.subscriptionPeriod)
                                    + getString(R.string.sub_detail_month_2))
                        }
                        purchaseDetail.text = detail
                    }
                }
            }
        })

        // Buys whichever adapter item is flagged isDefault; when none is flagged, the click does
        // nothing.
        binding.purchaseButton.setOnClickListener {
            val data = subAdapter.data.filter {
                it.isDefault
            }
            val skuDetails = data.firstOrNull()
            skuDetails?.let {
                if (it.canPurchase) {
                    // report
                    Axis.getService(IBillingReportService::class.java)?.getBillingReport()?.apply {
                        setFrom(billingIntent.from)
                    }
                    val intent = BillingIntentBuilder()
                        .setAugmentedSkuDetails(skuDetails)
                        .build()
                    // makePurchase returns false when the flow did not start, and the user then
                    // sees an error toast; the confirm click is reported either way.
                    if (!billingViewModel.makePurchase(this, intent)) {
                        ToastUtil.showToast(R.string.sub_purchase_error_toast)
                    }
                    Axis.getService(IAppsFlyerService::class.java)?.apply {
                        confirmClick()
                    }
                } else if (billingViewModel.isPurchased()) {
                    Toast.makeText(this@SubcriptionActivity, getString(R.string.can_not_purchase_toast), Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this@SubcriptionActivity, getString(R.string.sub_purchase_error_toast), Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Tapping an item starts a purchase of that item at once, reports the click for googlepay
        // items and updates the detail text.
        subAdapter.listener = (object : SubcriptionAdapter.ISubSelectListener {

            override fun itemSelect(augmentedSkuDetails: AugmentedSkuDetails?) {

                augmentedSkuDetails?.let {
                    if (it.canPurchase) {

                        val intent = BillingIntentBuilder()
                            .setAugmentedSkuDetails(it)
                            .build()
                        if (!billingViewModel.makePurchase(this@SubcriptionActivity, intent)) {
                            ToastUtil.showToast(R.string.sub_purchase_error_toast)
                        }

                        if (it.payType == "googlepay") {
                            // For googlepay items, the report gets the SKU and its period
                            // converted by SubscriptionPeriod.toHiidoData.
                            val skuDetails = SkuDetails(it.originalJson!!)
                            Axis.getService(IBillingReportService::class.java)?.getBillingReport()?.apply {
                                subcriptionClick(
                                    skuDetails.sku,
                                    SubscriptionPeriod.toHiidoData(this@SubcriptionActivity,skuDetails.subscriptionPeriod)
                                )
                            }
                        }
                    } else {
                        Toast.makeText(this@SubcriptionActivity, getString(R.string.can_not_purchase_toast), Toast.LENGTH_SHORT).show()
                    }
                    if (it.payType == "googlepay") {
                        val skuDetails = SkuDetails(it.originalJson!!)
                        // Unlike the list observer, this clears the text for inapp items, and it
                        // chooses the year wording by matching selectSku, which is set when the
                        // list loads.
                        val detail = if (it.type == "inapp"){
                             ""
                        } else if (it.sku == subAdapter.selectSku) {
                            (getString(R.string.sub_detail_year_1) + skuDetails.price + SubscriptionPeriod.toString(this@SubcriptionActivity,skuDetails.subscriptionPeriod)
                                    + getString(R.string.sub_detail_year_2))
                        } else {
                            (getString(R.string.sub_detail_month_1) + skuDetails.price + SubscriptionPeriod.toString(this@SubcriptionActivity,skuDetails.subscriptionPeriod)
                                    + getString(R.string.sub_detail_month_2))
                        }
                        purchaseDetail.text = detail
                    }
                    Axis.getService(IAppsFlyerService::class.java)?.apply {
                        itemClick()
                    }
                }
            }
        })

        // Close requests arrive here from the back key and through the UI view model. Style 5 uses
        // PalmistrySubscriptionDialog and the other styles use FreeSubscriptionDialog.
        billingUiViewModel.clickCloseLiveData.observe(
            this,
            Observer {
                if (it == true) {
                    // checkShowDialog runs first and clears its preference, so any later close
                    // takes the finish branch, even while the dialog is showing.
                    if (checkShowDialog() && freeSubscriptionDialog?.isShowing != true) {
                        freeSubscriptionDialog = if (billingUiViewModel.subStyle == 5) {
                            PalmistrySubscriptionDialog()
                        } else{
                            FreeSubscriptionDialog()
                        }
                        freeSubscriptionDialog?.show(
                            supportFragmentManager,
                            "free subscription dialog"
                        )
                    } else {
                        // Closing without buying also reports RESULT_OK to a caller that used
                        // launch with a request code.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
        )
        binding.privacyPolicy.setOnClickListener(this)
        binding.subPolicy.setOnClickListener(this)
    }

    override fun onBackPressed() {
        // Back does not call super; it goes through the same close logic as the close control.
        billingUiViewModel.clickCloseLiveData.value = true
    }

    /**
     * Opens the privacy or subscription policy page through the UI view model; clicks on any other
     * view are ignored.
     */
    override fun onClick(view: View?) {
        if (view == binding.privacyPolicy) {
            billingUiViewModel.gotoPrivatePolicyActivity(this)
        } else if (view == binding.subPolicy) {
            billingUiViewModel.gotoSubPolicyActivity(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before any init step, because each step reads views or assigns
        // binding.viewmodel.
        binding = ActivityPurchaseBinding.inflate(LayoutInflater.from(this)); setContentView(binding.root)
        initData()
        initViewModel(savedInstanceState)
        initView()
        setListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        subAdapter.performClick(subAdapter.data.size - 1)
        compositeDisposable.dispose()
        immersionBar.destroy()
        // Reports the UI view model's stay time, which onStart starts and onStop stops, as an Int.
        Axis.getService(IBillingReportService::class.java)?.getBillingReport()?.apply {
            subStay(billingUiViewModel.stayTime.toInt())
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onResume, which calls the purchase button's onResume.
        binding.purchaseButton.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.purchaseButton.onResume()
        immersionBar.transparentStatusBar().hideBar(BarHide.FLAG_HIDE_BAR).init()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves firstSubscription, so a recreated activity keeps the same header and skips the
        // view report and count.
        outState?.putBoolean(BUNDLE_OPEN, firstSubscription)
    }

    override fun onStart() {
        super.onStart()
        // The stay timer runs only between onStart and onStop, so time spent in the background is
        // not counted.
        billingUiViewModel.startTimer()
    }

    override fun onStop() {
        super.onStop()
        billingUiViewModel.stopTimer()
    }

}
