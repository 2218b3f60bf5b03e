/*
 * Decides when the rating guide may appear by keeping launch dates and counts of makes and shares
 * in shared preferences, plus in-memory shown flags. The post*Event and postLaunchFinish methods
 * record activity. The canShowWhen* methods test a trigger, and postShownWhen* marks that trigger
 * as used for the rest of the process. Every path requires the remote flag shell_show_guide_dialog
 * and an unset SP_HAS_RATE, and the share path also requires a purchase. postLaunchFinish must run
 * before canShowWhenLaunchFinish because it sets isFirstLaunchToday.
 */
package mt.acquisition.rate

import android.text.TextUtils
import java.util.Date
import mt.service.billing.IBillingProxyService
import mt.util.DateUtils
import mt.util.pref.SharedPrefUtils
import tv.athena.config.manager.AppConfig
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog

class RateShowStrategy {
    companion object {

        private const val TAG = "RateShowStrategy"
        private const val PREF_LAUNCH_DATE = "SHARED_LAUNCH_DATE"
        private const val PREF_FIRST_LAUNCH_DATE = "SHARED_FIRST_LAUNCH_DATE"

        private const val PREF_SHARE_SUCCESS_COUNT = "PREF_SHARE_SUCCESS_COUNT"
        private const val PREF_MAKE_SUCCESS_COUNT = "PREF_MAKE_SUCCESS_COUNT"

        private const val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"
        const val SP_HAS_RATE = "SP_HAS_RATE"

        /**
         * These flags live only in memory, so each one is false again after a process restart,
         * while the stored counts persist.
         */
        private var shownWhenLaunchFinish = false

        private var shownWhenMakeMaterialFinish = false
        private var shownWhenShareSuccessFinish = false

        //今天是否第一次启动应用
        private var isFirstLaunchToday = false

        /**
         * A missing billing service counts as not VIP.
         */
        private fun isVIP() = Axis.getService(IBillingProxyService::class.java)?.isPurchased() ?: false

        private fun canShow(): Boolean {
            // Both conditions are read on each call, so a five-star rating or a remote config
            // change takes effect on the next check.
            return AppConfig.getBoolean("shell_show_guide_dialog", false) && !SharedPrefUtils.getBoolean(
                SP_HAS_RATE, false
            )
        }

        private fun getFirstLaunchDate(): Date? {
            // With nothing stored, the fallback is the current time, so this returns null only
            // when the stored or formatted string fails to parse.
            return DateUtils.stringtoDate(
                SharedPrefUtils.getString(
                    PREF_FIRST_LAUNCH_DATE,
                    DateUtils.dateToString(Date(), DATE_FORMAT)
                ), DATE_FORMAT
            )
        }

        fun postLaunchFinish() {
            if (!canShow()){
                return
            }
            // Reset on each call; it becomes true when no parseable last launch exists or the last
            // one falls on a different day, for example yesterday.
            isFirstLaunchToday = false
            val today = Date()
            val dateStr = SharedPrefUtils.getString(PREF_LAUNCH_DATE, "")
            val lastDate = DateUtils.stringtoDate(dateStr, DATE_FORMAT)

            if (TextUtils.isEmpty(dateStr) || lastDate == null) {
                isFirstLaunchToday = true
            } else if (DateUtils.differentInDays(lastDate, today) != 0) {
                isFirstLaunchToday = true
            }

            // Written after the comparison, so the next call compares against this launch.
            SharedPrefUtils.put(PREF_LAUNCH_DATE, DateUtils.dateToString(today, DATE_FORMAT))

            // The first launch date is written only when it is absent or unreadable, so it keeps
            // the earliest recorded launch.
            if (TextUtils.isEmpty(SharedPrefUtils.getString(PREF_FIRST_LAUNCH_DATE, "")) || getFirstLaunchDate() == null) {
                SharedPrefUtils.put(PREF_FIRST_LAUNCH_DATE, DateUtils.dateToString(today, DATE_FORMAT))
            }
        }
        fun postMakeMaterialFinishEvent() {
            if (!canShow()){
                return
            }
            val makeSuccessCount = SharedPrefUtils.getInt(PREF_MAKE_SUCCESS_COUNT, 0)
            // Counting continues past 2, so the make trigger, which checks for exactly 2, fires
            // only after the second make.
            SharedPrefUtils.put(PREF_MAKE_SUCCESS_COUNT, makeSuccessCount + 1)
        }
        /**
         * 分享成功后累计分享次数（仅VIP）
         */
        fun postShareFinishEvent(){
            if (!isVIP() || !canShow()){
                return
            }
            val shareSuccessCount = SharedPrefUtils.getInt(PREF_SHARE_SUCCESS_COUNT, 0)
            SharedPrefUtils.put(PREF_SHARE_SUCCESS_COUNT, shareSuccessCount + 1)
        }

        fun postShownWhenLaunchFinish() {
            // After this, canShowWhenLaunchFinish returns false until the process restarts.
            shownWhenLaunchFinish = true
        }

        fun postShownWhenMakeMaterialFinish() {
            shownWhenMakeMaterialFinish = true
        }

        fun postShownWhenShareFinish() {
            shownWhenShareSuccessFinish = true
        }

        fun canShowWhenLaunchFinish(): Boolean {
            if (shownWhenLaunchFinish)
                return false

            if (!canShow()) {
                return false
            }
            // The trigger needs a day distance of 1 or 2 from the stored first launch, as
            // DateUtils computes it, and that postLaunchFinish saw this as today's first launch.
            val distance = DateUtils.differentInDays(Date(), getFirstLaunchDate())

            return (distance == 1 || distance == 2) && isFirstLaunchToday
        }

        fun canShowWhenMakeMaterialFinish(): Boolean {
            if (shownWhenMakeMaterialFinish)
                return false
            if (!canShow()) {
                return false
            }
            // An exact match, so a count of 3 or more returns false.
            if (SharedPrefUtils.getInt(PREF_MAKE_SUCCESS_COUNT, 0)==2){
                return true
            }
            return false

        }

        fun canShowWhenShareFinish(): Boolean {
            // The VIP and shown checks come before canShow, so non-VIP users skip the config and
            // preference reads.
            if (!isVIP() || shownWhenShareSuccessFinish){
                return false
            }
            if (!canShow()){
                return false
            }
            val shareSuccessCount = SharedPrefUtils.getInt(PREF_SHARE_SUCCESS_COUNT, 0)
            // The threshold comes from remote config and defaults to 2; since shares keep
            // counting, a limit of 2 fires only on the second share.
            val triggerShareCount = AppConfig.getInt("shell_share_dialog_limit_count",2)
            KLog.e(TAG,"shareSuccessCount = $shareSuccessCount, triggerCount = $triggerShareCount")
            if (shareSuccessCount == triggerShareCount){
                return true
            }
            return false
        }
    }
}
