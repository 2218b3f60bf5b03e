/*
 * Stores start and activity counters in CommonPref and sends named custom events to the AppsFlyer
 * SDK. init(context) bumps a start counter and sets up the attribution helpers, and init() counts
 * distinct active dates. openMainPage uses the counter to spot the first start and save its time.
 * On the next calendar day it sends a second-day event once, guarded by a saved flag. Call
 * init(context) before openMainPage, since an unset counter reads as a first start.
 */
package mt.acquisition.appsflyer

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent

import com.appsflyer.AppsFlyerLib

import java.util.Calendar
import java.util.TimeZone

import mt.service.billing.IAppsFlyerService
import mt.util.RuntimeContext
import mt.util.TimeUtils
import mt.util.pref.CommonPref

import tv.athena.core.axis.AxisLifecycle
import tv.athena.util.ContextHolder

class AppsFlyerServiceImpl : IAppsFlyerService, AxisLifecycle {

    companion object {
        private const val TAG = "AppsFlyerServiceImpl"

        /**
         * Preference keys: the flag that keeps the second-day event to one send, and the millis of
         * the first start.
         */
        const val ACCURATE_APP_DAY2_OPEN_MAIN = "ACCURATE_APP_DAY2_OPEN_MAIN"
        const val ACCURATE_APP_LAUNCH_TIMESTAMP_OF_FIRST = "ACCURATE_APP_LAUNCH_TIMESTAMP_OF_FIRST"
        const val PLAY_BILLING_SUB_SUCCESS = "play_billing_sub_success"

        const val PLAY_BILLING_CONFIRM_CLICK = "play_billing_confirm_click"

        const val CLICK_MAKE_VIDEO = "click_make_video"

        const val DAY1_OPEN_MAIN_PAGE = "day1_open_main_page"
        const val DAY2_OPEN_MAIN_PAGE = "day2_open_main_page"
        const val PLAY_BILLING_CLICK = "play_billing_click"
        const val PLAY_BILLING_ENABLED = "play_billing_enabled"
        const val PLAY_BILLING_PAGE = "play_billing_page"
        const val AF_SUB_SUCCESS = "af_purchase"
    }

    /**
     * Preference key for the start count; init(context) increments it on every call and nothing
     * here resets it.
     */
    val ACCURATE_APP_LAUNCH_TIME_OF_THIS_ROUND = "ACCURATE_APP_LAUNCH_TIME_OF_THIS_ROUND"

    /**
     * Reads the counter that initActiveDay maintains; it is 0 until init() has run.
     */
    override fun getActiveDays(): Int {
        return CommonPref.instance().getInt("APPSFLYER_ACTIVE_DAYS", 0)
    }

    override fun init() {
        initActiveDay()
    }

    /**
     * Counts this app start. The context argument is otherwise ignored; nothing is initialised
     * unless the holder's app context is an Application.
     */
    override fun init(context: Context) {
        // one more app start: isAppFirstLaunch reads this count
        CommonPref.instance().putInt(ACCURATE_APP_LAUNCH_TIME_OF_THIS_ROUND,
                CommonPref.instance().getInt(ACCURATE_APP_LAUNCH_TIME_OF_THIS_ROUND, 0) + 1)
        (ContextHolder.getAppContext() as? Application)?.let { application ->
            AppsFlyerImpl.init(application)
            InstallReferrerImpl.init(application)
        }
    }

    override fun unInit() {
    }

    override fun handleLaunchIntent(activity: Activity, intent: Intent?) {
        InstallReferrerImpl.handleIntent(activity, intent)
    }

    fun initActiveDay() {
        val lastActiveDate = CommonPref.instance().getString("APPSFLYER_LAST_ACTIVE_DATE")
        var activeDays = CommonPref.instance().getInt("APPSFLYER_ACTIVE_DAYS", 0)

        val currentDateStr = TimeUtils.nowDate()
        // Dates are compared as strings, so one date counts once however many starts fall in it:
        // three starts on one date leave 1, and a start on the next date makes 2.
        if (currentDateStr != lastActiveDate) {
            CommonPref.instance().put("APPSFLYER_LAST_ACTIVE_DATE", currentDateStr)
            CommonPref.instance().putInt("APPSFLYER_ACTIVE_DAYS", ++activeDays)
        }
    }

    /**
     * The count is 1 only on the first start; an unset count also defaults to 1.
     */
    fun isAppFirstLaunch(): Boolean {
        return CommonPref.instance().getInt(ACCURATE_APP_LAUNCH_TIME_OF_THIS_ROUND, 1) == 1
    }

    /**
     * True when today is the day after the day of [calendar].
     */
    fun isTomorrow(calendar: Calendar): Boolean {
        val currentCalendar = Calendar.getInstance()
        // Comparing year as well as day-of-year with "now minus one day" means a first start on
        // the last day of a year still matches on the first day of the next.
        currentCalendar.add(Calendar.DAY_OF_MONTH, -1)

        return currentCalendar[Calendar.YEAR] == calendar[Calendar.YEAR]
                && currentCalendar[Calendar.DAY_OF_YEAR] == calendar[Calendar.DAY_OF_YEAR]
    }

    override fun openMainPage() {
        // Each call during the first start sends day1 again and moves the saved timestamp forward.
        if (isAppFirstLaunch()) {
            CommonPref.instance().putLong(ACCURATE_APP_LAUNCH_TIMESTAMP_OF_FIRST, System.currentTimeMillis())
            reportAppsFlyer(DAY1_OPEN_MAIN_PAGE)
        }

        if (!CommonPref.instance().getBoolean(ACCURATE_APP_DAY2_OPEN_MAIN, false)) {
            // 0 means no first start was recorded; that instant is not yesterday, so nothing is
            // sent.
            val timestampOfFirst = CommonPref.instance().getLong(ACCURATE_APP_LAUNCH_TIMESTAMP_OF_FIRST, 0L)

            val calendar = Calendar.getInstance(TimeZone.getDefault())
            calendar.timeInMillis = timestampOfFirst
            // Only the very next calendar day qualifies: the saved timestamp does not change after
            // the first start, so once that day passes this check keeps failing.
            if (isTomorrow(calendar)) {
                reportAppsFlyer(DAY2_OPEN_MAIN_PAGE)
                CommonPref.instance().putBoolean(ACCURATE_APP_DAY2_OPEN_MAIN, true)
            }
        }
    }

    override fun playBilliingPage() {
        reportAppsFlyer(PLAY_BILLING_PAGE)
    }

    override fun playBilliingEnabled(boolean: Boolean) {
        reportAppsFlyer(PLAY_BILLING_ENABLED, mapOf("enabled" to boolean))
    }

    override fun itemClick() {
        reportAppsFlyer(PLAY_BILLING_CLICK)
    }

    override fun clickMakeVideo() {
        reportAppsFlyer(CLICK_MAKE_VIDEO)
    }

    override fun confirmClick() {
        reportAppsFlyer(PLAY_BILLING_CONFIRM_CLICK)
    }

    override fun purchaseSuccess(orderId: String) {
        // Each purchase sends two events: the AppsFlyer purchase name with no parameters, then the
        // app's own event with orderId.
        reportAppsFlyer(AF_SUB_SUCCESS)
        val params = HashMap<String, Any>().apply {
            put("orderId", orderId)
        }
        reportAppsFlyer(PLAY_BILLING_SUB_SUCCESS, params)
    }

    /**
     * 调用af中的自定义事件上报的sdk能力
     * @param eventKey 事件名称
     * @param params 事件参数
     */
    override fun reportAppsFlyer(eventKey: String, params: Map<String, Any>?) {
        // Uses the application context, not the activity; params, which may be null, go to
        // trackEvent unchanged.
        AppsFlyerLib.getInstance().trackEvent(RuntimeContext.getApplicationContext(), eventKey, params)
    }

}
