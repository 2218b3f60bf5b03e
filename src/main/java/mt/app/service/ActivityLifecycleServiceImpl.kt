/*
 * Tracks the app's activities through Application lifecycle callbacks and launches MainActivity on
 * request. Started and stopped events move a counter that getAppIsBackGround reads, and created
 * and destroyed events add to and remove from a list that getActivities and
 * existOtherMainActivityInTask use. registerActivityLifecycle must be called with the Application
 * before the counter or list reflect anything.
 */
package mt.app.service

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.telvivo.soulmaster.main.MainActivity
import mt.service.ui.IActivityLifecycleService
import tv.athena.core.axis.AxisLifecycle
import tv.athena.klog.api.KLog

class ActivityLifecycleServiceImpl: IActivityLifecycleService, AxisLifecycle {
    companion object {
        const val TAG = "ActivityLifecycleImpl"
    }
    /**
     * Started minus stopped activities. For example, two starts and two stops give 0, which
     * reports background.
     */
    private var curActivityCount = 0
    /**
     * Holds activities from onActivityCreated until onActivityDestroyed, in creation order.
     * getActivities returns this same list object.
     */
    private val activities = ArrayList<Activity>()

    override fun init() {
    }

    override fun unInit() {

    }

    override fun getActivities():ArrayList<Activity> {
        return activities
    }

    override fun getAppForegroundLaunch():Boolean {
        // Returns true whatever the state of the counter or list.
        return true
    }

    override fun getAppIsBackGround():Boolean {
        KLog.info(TAG, "checkGroundBackGround $curActivityCount")
        // A negative count is also treated as background.
        return curActivityCount <= 0
    }

    override fun gotoMainActivity(context: Context, action: String?, param: HashMap<String, String>) {
        val intent = Intent(context, MainActivity::class.java)
        // Copies each map entry into a string extra under the same key.
        var iterator = param.entries.iterator()
        while (iterator.hasNext()) {
            var entry = iterator.next()
            intent.putExtra(entry.key, entry.value)
        }
        if(action != null) {
            intent.action = action
        }
        // NEW_TASK allows starting from a non-Activity context. SINGLE_TOP reuses a MainActivity
        // already on top instead of stacking a new one.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        context.startActivity(intent)
    }

    /**
     * 判断是否已有非当前的MainActivity
     */
    override  fun existOtherMainActivityInTask(activity: Activity):Boolean {
            val iterator = activities.iterator()
            while (iterator.hasNext()) {
                val activityCache = iterator.next()
                // Matches by substring of localClassName, so any tracked class whose name contains
                // MainActivity counts. The passed activity is skipped by the equality check below.
                if(activityCache.localClassName.contains("MainActivity")) {
                    if(activityCache != activity) {
                        return true
                    }
                }
            }
        return false
    }

    override fun registerActivityLifecycle(application: Application) {
        // Only start and stop change the counter, and only create and destroy change the list. The
        // other callbacks just log.
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                KLog.debug(TAG, "onActivityStarted:$activity")
                curActivityCount++
            }

            override fun onActivityResumed(activity: Activity) {
                KLog.debug(TAG, "onActivityResumed:$activity")
            }

            override fun onActivityPaused(activity: Activity) {
                KLog.debug(TAG, "onActivityPaused:$activity")
            }

            override fun onActivityStopped(activity: Activity) {
                KLog.debug(TAG, "onActivityStopped:$activity")
                curActivityCount--
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                KLog.info(TAG, "onActivityCreated:$activity  Bundle:${savedInstanceState?.size()}")
                activities.add(activity)
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                KLog.info(TAG, "onActivitySaveInstanceState:$activity Bundle: ${outState.size()}}")
            }

            override fun onActivityDestroyed(activity: Activity) {
                KLog.info(TAG, "onActivityDestroyed:$activity")
                activities.remove(activity)
            }

        })
    }
}
