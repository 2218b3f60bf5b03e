/*
 * Decides, each time it is called with an activity, whether to show a dialog asking the user to
 * turn on notifications, keeping all its state in shared preferences. The first call only stores a
 * start time. Later calls stay silent for three days after that time, and whenever the permission
 * is already granted. Each day the dialog is shown is appended as epoch millis to a
 * comma-separated string. The longest run of consecutive calendar days in that string decides
 * whether a seven-day pause applies before the next showing.
 */
package mt.common.notification

import androidx.fragment.app.FragmentActivity
import java.util.Calendar
import mt.app.R
import mt.util.TimeUtils
import mt.util.pref.SharedPrefUtils
import mt.util.widget.ConfirmDialog
import tv.athena.klog.api.KLog

object NotificationGuideManager {

    private const val TAG = "NotificationGuideManager"
    private const val SP_FIRST_RECORD_TIME = "sp_first_record_time"
    private const val SP_KEY = "sp_record_day"
    /**
     * Milliseconds in 24 hours; the day gaps below must equal it exactly to count as consecutive.
     */
    private const val ONE_DAY = 24 * 60 * 60 * 1000L

    @JvmStatic
    private fun getConsecutivesTime(dayLongArray: List<Long>): Int {
        // Truncate each timestamp to midnight of its day
        val sortCalendar = dayLongArray.map {
            val calendarTo = Calendar.getInstance()
            calendarTo.time = TimeUtils.millis2Date(it)
            val calendar = Calendar.getInstance()
            // Zeroing first also clears the milliseconds field, which set below does not touch, so
            // two timestamps on the same day map to equal values.
            calendar.timeInMillis = 0L
            calendar.set(calendarTo.get(Calendar.YEAR), calendarTo.get(Calendar.MONTH), calendarTo.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
            calendar
        }
        when {
            sortCalendar.isNullOrEmpty() -> return 0
            sortCalendar.size == 1 -> return 1
            else -> {
                var maxTime = 0
                var tempTime = 1
                val lastIndex = sortCalendar.size - 1
                for (i in 1..lastIndex) {
                    val pre = sortCalendar[i - 1]
                    val after = sortCalendar[i]
                    tempTime = if (TimeUtils.date2Millis(after.time) - TimeUtils.date2Millis(pre.time) == ONE_DAY) {
                        tempTime.inc()
                    } else {
                        1
                    }
                    if (tempTime >= maxTime) {
                        maxTime = tempTime
                    }
                }
                return maxTime
            }
        }

    }

    @JvmStatic
    private fun showDialog(activity: FragmentActivity) {
        // Only the confirm button gets a listener, which opens the notification settings; cancel
        // does nothing beyond closing the dialog.
        ConfirmDialog.Builder()
            .content(activity.getString(R.string.guide_notification_contente))
            .confirmText(activity.getString(R.string.yes))
            .cancelText(activity.getString(R.string.no))
            .confirmListener(object : ConfirmDialog.Builder.ConfirmListener {
                override fun onConfirm() {
                    NotificationUtil.jump2Setting(activity)
                }
            })
            .build()
            .show(activity)
    }

    private fun isOverSevenDay(startTime: Long, currentTime: Long): Boolean {
        // Strictly more than seven full days, so exactly seven days still counts as within the
        // pause.
        return currentTime - startTime > 7 * ONE_DAY
    }

    @JvmStatic
    fun showGuideIfNeed(activity: FragmentActivity) {
        val firstRecordTime = SharedPrefUtils.getLong(SP_FIRST_RECORD_TIME, 0L)
        // Zero is the default returned when no start time has been stored yet.
        if (firstRecordTime == 0L) {
            SharedPrefUtils.put(SP_FIRST_RECORD_TIME, System.currentTimeMillis())
            //首次打开APP不显示
            return
        }
        if (System.currentTimeMillis() - firstRecordTime <= 3 * ONE_DAY) {
            //首次安装三天内不显示
            return
        }
        if (NotificationUtil.hasNotificationPermission()) {
            KLog.e(TAG, "has notification permission.don't show dialog")
            return
        }

        val recordDayStr = SharedPrefUtils.getString(SP_KEY, "")
        if (recordDayStr.isNullOrEmpty()) {
            KLog.e(TAG, "first record.")
            SharedPrefUtils.put(SP_KEY, System.currentTimeMillis().toString())
        } else {
            // A non-numeric entry makes toLong throw and ends the call without showing anything.
            val recordDayLongArray = recordDayStr.split(",").map { it.toLong() }
            if (!recordDayLongArray.isNullOrEmpty()) {
                //已经显示过不在显示
                if (TimeUtils.isToday(recordDayLongArray.last())) {
                    KLog.e(TAG, "today is show dialog already.")
                    return
                }
                val copyList = mutableListOf<Long>()
                copyList.addAll(recordDayLongArray)
                val consecutivesTime = getConsecutivesTime(copyList)
                // A run of three or more days blocks the dialog until more than seven days have
                // passed since the first stored show. That entry is never removed, so once it is
                // old enough this check no longer blocks.
                if (consecutivesTime >= 3) {
                    KLog.e(TAG, "consecutives time more than 3 day.")
                    //连续超过三天不弹窗口,超过七天再展示
                    if (!isOverSevenDay(copyList.first(), System.currentTimeMillis())) {
                        KLog.e(TAG, "last show in seven day.")
                        return
                    }
                }
            }
            // Appends to the string instead of overwriting it, so the whole history stays
            // available for the run count.
            SharedPrefUtils.put(SP_KEY, "$recordDayStr,${System.currentTimeMillis()}")
        }
        KLog.e(TAG, "show notification guide dialog.")
        showDialog(activity)
    }

}
