/*
 * Builds the main screen's tab bar from a tab register and decides when a user who has not
 * purchased is sent to the subscription page. createTabIfNeed inflates the stub and adds one
 * equally weighted item per tab. Tab clicks are published through selectTabIndexLiveData.
 * showSubActivityIfNeed reads a remote JSON config and falls back to defaults when it is empty. It
 * then checks preference state (show count, first-check time and a comma-joined list of show
 * timestamps) against the config limits before opening the page and recording the show.
 */
package mt.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import mt.service.billing.BillingIntentBuilder
import mt.service.billing.IBillingProxyService
import mt.service.billing.IBillingService
import mt.util.GsonUtil
import mt.util.TimeUtils
import mt.util.pref.SharedPrefUtils

import tv.athena.config.manager.AppConfig
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog

class MainViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * When this is null or holds a single tab, createTabIfNeed builds nothing and returns null.
     */
    var tabRegister: TabRegister? = null

    //当前显示tab
    val selectTabIndexLiveData = MutableLiveData<Int>()

    var lastTabIndex: Int = 0

    fun createTabIfNeed(context: Context, viewStub: ViewStub?): View? {
        // A null register or list counts as one tab, so the bar is built only for two or more
        // tabs.
        if ((tabRegister?.tabList?.size ?: 1) <= 1) {
            return null
        }

        val view = viewStub?.inflate()
        // Returns null when the stub is null or its inflated root is not a LinearLayout.
        val tabLayout = (view as? LinearLayout) ?: return null
        tabRegister?.apply {
            tabList?.forEachIndexed { index, tab ->
                val itemView = LayoutInflater
                    .from(context)
                    .inflate(R.layout.item_main_tab, null, false)
                // Width 0 with weight 1 splits the row evenly, and -1 is MATCH_PARENT
                // height.
                val layoutParams = LinearLayout.LayoutParams(
                    0,
                    -1
                )
                val icon = itemView.findViewById<ImageView>(R.id.tab_icon)
                val title = itemView.findViewById<TextView>(R.id.tab_name)
                icon?.setImageDrawable(ContextCompat.getDrawable(context, tab.tabIcon))
                title?.setText(context.getString(tab.tabName))
                itemView.setOnClickListener {
                    // A click only publishes the index, so observers of the LiveData must do the
                    // actual tab switch.
                    selectTabIndexLiveData.value = index
                }
                layoutParams.weight = 1f
                tabLayout.addView(itemView, layoutParams)
            }
        }
        // Emitting lastTabIndex once the bar is built restores the previous selection, which
        // starts at 0.
        selectTabIndexLiveData.value = lastTabIndex
        return tabLayout
    }

    override fun onCleared() {
        super.onCleared()
        KLog.e(TAG, "main viewmodel onClear()")
    }

    /**
     * 都需要跳转到订阅页
     * step1：时间为空，今天展示，记录。
     * step2：时间不为空，是否超过总次数
     */
    fun showSubActivityIfNeed(context: Activity) {
        // If the service is absent or does not implement IBillingService, nothing is shown.
        val billingService = (Axis.getService(IBillingProxyService::class.java) as? IBillingService)
            ?: return
        if (billingService.isPurchased()) {
            KLog.e(TAG, "user is purchased")
            return
        }
        val configValue = AppConfig.getString("show_sub_config", "")
        // An empty config uses the class defaults, while malformed JSON aborts without showing the
        // page.
        val config: ShowGuideConfig = if (configValue.isEmpty()) {
            ShowGuideConfig()
        } else {
            try {
                GsonUtil.fromJson<ShowGuideConfig>(configValue, ShowGuideConfig::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
        }
        val timeStr = SharedPrefUtils.getString(SP_SHOW_SUB_TIME, "")
        // With no recorded time, this is the first check: the count is set to 1 and the page opens
        // at once.
        if (timeStr.isNullOrEmpty()) {
            KLog.e(TAG, "showtime = $timeStr")
            SharedPrefUtils.put(SP_SHOW_COUNT, 1)
            SharedPrefUtils.put(SP_SHOW_SUB_TIME, System.currentTimeMillis().toString())
            billingService.justGotoSubActivity(
                context,
                BillingIntentBuilder()
                    .setFrom("11")
                    .setAdFrom("")
                    .build()
            )
            return
        }
        // Each show appends its millisecond timestamp, as in "1000,5000", so the last entry is the
        // most recent show.
        val timeList = timeStr.split(",")
        val showCount = SharedPrefUtils.getInt(SP_SHOW_COUNT, 0)
        // With the default totalShow of 5, a stored count of 5 stops all further shows.
        if (showCount >= config.totalShow) {
            KLog.e(TAG, "showCount = $showCount, totalShow = ${config.totalShow}")
            return
        }
        // The first time is recorded on the first call that reaches this point, so it can be later
        // than the first show.
        var firstTime = SharedPrefUtils.getLong(SP_FIRST_INIT_TIME, 0)
        if (firstTime == 0L) {
            firstTime = System.currentTimeMillis()
            SharedPrefUtils.put(SP_FIRST_INIT_TIME, firstTime)
        }
        if (TimeUtils.isToday(firstTime)) {
            // With the default firstDayShow of 3, a stored count of 3 blocks any more shows that
            // day.
            if (showCount >= config.firstDayShow) {
                KLog.e(TAG, "first day, showCount = $showCount, totalShow = ${config.totalShow}")
                return
            }
            val lastTime = timeList.last()
            val now = System.currentTimeMillis()
            // With firstIntervalHour 1 the window is 3,600,000 ms, so a show 3,000,000 ms after
            // the last is blocked and one at 3,600,001 ms passes.
            if (now - lastTime.trim().toLong() <= config.firstIntervalHour * ONE_HOUR) {
                KLog.e(TAG, "last show in firstIntervalHour: ${config.firstIntervalHour}")
                return
            }
        } else {
            //非首日展示过
            val lastTime = timeList.last()
            // After the first day, the page is shown at most once per calendar day.
            if (TimeUtils.isToday(lastTime.trim().toLong())) {
                KLog.e(TAG, "no first day, already show")
                return
            }
        }
        //跳转页面
        SharedPrefUtils.put(SP_SHOW_COUNT, showCount + 1)
        // The count and timestamp are saved before navigating, so the show counts even if the page
        // never opens.
        SharedPrefUtils.put(SP_SHOW_SUB_TIME,  "$timeStr,${System.currentTimeMillis()}")
        billingService.justGotoSubActivity(
            context,
            BillingIntentBuilder().setFrom("11").setAdFrom("").build()
        )
    }

    @Keep
    class ShowGuideConfig {
        //首日最多弹出订阅页次数
        val firstDayShow: Int = 3

        //最多弹出订阅页次数
        val totalShow: Int = 5

        //首日两次展示页面间隔时间, H为单位
        val firstIntervalHour: Float = 1f
    }

    companion object {
        const val TAG = "MainViewModel"
        private const val SP_SHOW_COUNT = "sp_show_count"
        private const val SP_FIRST_INIT_TIME = "sp_first_init_time"
        private const val SP_SHOW_SUB_TIME = "sp_show_sub_time"

        /**
         * An Int of milliseconds, multiplied by the Float hour setting, so fractional hours work.
         */
        private const val ONE_HOUR = 60 * 60 * 1000
    }
}
