/*
 * Installs MultiDex only on API levels below 21, splitting the work between the main process and a
 * separate loader process. The main process checks a preference flag keyed by version code. If the
 * flag is unset, it starts LoadDexThread, which launches the loader activity, and blocks on
 * mLoadDexLock until that thread's handler is notified. It then installs MultiDex itself. In any
 * process whose name contains the given suffix, a lifecycle callback waits for the loader activity
 * to be created and then calls executeLoadDex. That method installs MultiDex in the background,
 * sends a message back through the Messenger carried in the intent under LOAD_DEX_MESSAGE, then
 * finishes the activity and exits the process.
 */
package tv.athena.platform.multidex

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.os.Process
import android.text.TextUtils
import android.util.Log
import androidx.multidex.MultiDex
import tv.athena.klog.api.KLog
import tv.athena.util.PackageInfoHelper
import tv.athena.util.ProcessUtils
import tv.athena.util.pref.PrefProvider
import tv.athena.util.taskexecutor.CoroutinesTask
import tv.athena.util.taskexecutor.TaskFactory

//处理MultiDex的加载
object LoadDexHelper {
    private val Tag = "LoadDexHelper"
    /**
     * Intent extra key: LoadDexThread stores its Messenger under it, and executeLoadDex reads it
     * back.
     */
    val LOAD_DEX_MESSAGE = "LOAD_DEX_MESSAGE"
    /**
     * Shared monitor: the main thread waits on it and LoadDexThread's handler notifies it.
     */
    private val mLoadDexLock = Object()

    fun installMultiDex(application: Application, base: Context?, activityClass: Class<*>, processName: String) {
        // On API 21 and above this method does nothing.
        if (Build.VERSION.SDK_INT < 21) {
            if (TextUtils.equals(application.packageName, ProcessUtils.currentProcessName())) {
                PrefProvider.getDefault()?.let {
                    // Because the flag is keyed by version code, the blocking wait happens once
                    // per app version. Launches after the flag is stored go straight to
                    // MultiDex.install.
                    if (!it.getBoolean(PackageInfoHelper.getVersionCode(base!!), false)) {
                        Log.e(Tag, "waitForSyncLoadDex in process ${Process.myPid()}")
                        waitForSyncLoadDex(base, activityClass)
                    }
                }
                Log.e(Tag, "MultiDex.install in process ${Process.myPid()}")
                // Reached whether or not the wait happened.
                MultiDex.install(base)
            } else {
                //在需要使用multiDex的进程中执行
                if (isMultiDexProcess(processName)) {
                    // A callback is registered only for a custom activity class. With the default
                    // LoadDexActivity none is added here.
                    if (activityClass != LoadDexActivity::class.java) {
                        application.registerActivityLifecycleCallbacks(ActivityCreateListener(activityClass))
                    }
                }
                Log.e(Tag, "MultiDex.install in process ${Process.myPid()}")
                MultiDex.install(base)
            }
        }
    }

    private fun waitForSyncLoadDex(baseContext: Context?, activityClass: Class<*>) {
        val loadDexThread = LoadDexThread(baseContext, activityClass, mLoadDexLock)
        loadDexThread.start()

        // 阻塞当前线程，直到加载线程收到加载完成的消息
        synchronized(mLoadDexLock) {
            try {
                Log.e(Tag, "mLoadDexLock.wait() in process ${Process.myPid()}")
                // Blocks the attaching thread until the handler in LoadDexThread calls notify. An
                // interrupt is logged and execution continues.
                mLoadDexLock.wait()
            } catch (e: InterruptedException) {
                KLog.w(Tag, "$e")
            }
        }
        Log.e(Tag, "mLoadDexLock notify in process ${Process.myPid()}")
        // Quits the thread's Looper so its run method returns.
        loadDexThread.exit()
    }

    private fun isMultiDexProcess(processName: String): Boolean {
        // Uses contains rather than equals. For example, a name ending in
        // ":athena_async_multiDex_load" matches that suffix. A null name gives false.
        return ProcessUtils.currentProcessName()?.contains(processName) ?: false
    }

    class ActivityCreateListener(private val activityClass: Class<*>) : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Uses an exact class match, so subclasses of activityClass do not trigger loading.
            if (activity.javaClass == activityClass) {
                executeLoadDex(activity)
            }
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }
    }

    fun executeLoadDex(activity: Activity) {
        val meg = activity.intent.getParcelableExtra<Messenger>(LOAD_DEX_MESSAGE)
        TaskFactory.create {
            MultiDex.install(activity.applicationContext)
            Log.e(Tag, "MultiDex.install success in process ${Process.myPid()}")
            // An empty Message is enough. Its arrival makes LoadDexThread notify the waiting main
            // thread and store the version flag.
            meg!!.send(Message())
        }.onError {
            Log.e(Tag, "MultiDex.install fail in process ${Process.myPid()}")
        }.runOn(CoroutinesTask.BACKGROUND_CONTEXT).onSuccess {
            // Runs only after success: it closes the loader activity and ends the whole loader
            // process.
            activity.finish()
            System.exit(0)
        }.start()
    }
}
