/*
 * Keeps config refreshed by arming a repeating alarm whose broadcast reaches a receiver registered
 * in code, which then sends RefreshConfigEvent through Sly. init schedules the setup once, after a
 * delay, on CoroutinesTask. It arms the alarm, then registers a callback so that a change to
 * "refresh_interval_time" re-arms the alarm with the new interval. The receiver is registered only
 * once. Each later re-arm only replaces the alarm.
 */
package tv.athena.config.manager.trigger

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import tv.athena.config.manager.AppConfig
import tv.athena.config.manager.event.ConfigKeyChangedCallBack
import tv.athena.config.manager.event.RefreshConfigEvent
import tv.athena.core.sly.Sly
import tv.athena.klog.api.KLog
import tv.athena.util.ContextHolder
import tv.athena.util.TimeUtils
import tv.athena.util.taskexecutor.CoroutinesTask

class RefreshConfigTimer {

    private fun registerConfigChangedEvent() {
        KLog.info(
            "AppConfig",
            "register Key %s Changed Event! ",
            "refresh_interval_time"
        )
        AppConfig.registerKeyChanged("refresh_interval_time",
            object : ConfigKeyChangedCallBack {
                override fun keyChanged(valuse: String) {
                    // 配置 key 变化，刷新配置定时器
                    KLog.info(
                        "AppConfig",
                        "Key %s Changed! ",
                        "refresh_interval_time"
                    )
                    setRepeatingAlarm()
                }
            })
    }

    /**
     * Does nothing when ContextHolder has no context. The receiver goes up before the alarm so the
     * first broadcast has a listener.
     */
    private fun setRepeatingAlarm() {
        val app = ContextHolder.getContext()
        app?.let {
            registerRefreshReceiver(app)
            setRefreshConfigAlarm(app)
        }
    }

    @SuppressLint("CheckResult")
    private fun asyncInit() {
        CoroutinesTask {
            setRepeatingAlarm()
            registerConfigChangedEvent()
        }.runDelay(1000)
    }

    /**
     * Guards init so that only the first call schedules asyncInit. Later calls return without
     * doing anything.
     */
    private var hadInit = false

    fun init() {
        if (!hadInit) {
            hadInit = true
            asyncInit()
        }
    }

    private val JOB_ID_REFRESH_CONFIG = 11112222
    private var refreshReceiver: BroadcastReceiver? = null

    /**
     * Each alarm broadcast asks the config provider to refresh.
     */
    private fun registerRefreshReceiver(context: Context) {
        // Later re-arms reach this line, so the receiver is not registered twice.
        if (refreshReceiver != null) return
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                Sly.send(RefreshConfigEvent())
            }
        }
        refreshReceiver = receiver
        val filter = IntentFilter("action.com.duowan.config.refresh")
        // The RECEIVER_NOT_EXPORTED flag exists from API 33 on. With it, apps outside this one
        // cannot deliver this action to the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
    }
    private fun setRefreshConfigAlarm(context: Context) {
        KLog.info("AppConfig", "set repeating refresh config Alarm  ")
        val refreshConfigIntent =
            Intent("action.com.duowan.config.refresh")
        val pendingIntent =
            PendingIntent.getBroadcast(
                context,
                JOB_ID_REFRESH_CONFIG,
                refreshConfigIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The config value is in seconds and is turned into milliseconds here. For example, a
        // value of 3600 gives an interval of 3,600,000 ms.
        val interval = AppConfig.getLong(
            "refresh_interval_time",
            TimeUtils.Converter.toMillis(6L) / 1000
        ) * 1000
        // The same action and request code with FLAG_UPDATE_CURRENT give the same PendingIntent.
        // Cancelling first drops the old schedule before the new interval is set. The first
        // trigger is now, and RTC does not wake a sleeping device.
        alarmManager.cancel(pendingIntent)
        alarmManager.setRepeating(
            AlarmManager.RTC,
            System.currentTimeMillis(),
            interval,
            pendingIntent
        )
    }
}
