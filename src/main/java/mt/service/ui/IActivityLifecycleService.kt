package mt.service.ui

import android.app.Activity
import android.app.Application
import android.content.Context

/**
 * The app's activity bookkeeping and the way to the main screen (Axis service).
 */
interface IActivityLifecycleService {
    fun getActivities(): ArrayList<Activity>
    fun getAppForegroundLaunch(): Boolean
    fun getAppIsBackGround(): Boolean
    fun gotoMainActivity(context: Context, action: String?, param: HashMap<String, String>)
    fun existOtherMainActivityInTask(activity: Activity): Boolean
    fun registerActivityLifecycle(application: Application)
}
