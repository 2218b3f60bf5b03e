/*
 * Sets up shared runtime state, crash reporting and optional MultiDex loading in
 * attachBaseContext, before onCreate runs. In onCreate, only the main process configures logging,
 * routes UILog calls into KLog, and schedules the subclass's delayTask. The main process is the
 * one whose name equals the package name. Subclasses decide whether MultiDex is enabled and supply
 * the crash id, the debug flag and the deferred task. They can also swap in their own loader
 * activity, process suffix or logging setup.
 */
package tv.athena.platform

import android.app.Application
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import tv.athena.core.axis.Axis
import tv.athena.crash.api.ICrashService
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.KLog
import tv.athena.klog.api.LogLevel
import tv.athena.platform.multidex.LoadDexActivity
import tv.athena.platform.multidex.LoadDexHelper
import tv.athena.util.storage.CacheDirUtils
import tv.athena.util.ContextHolder
import tv.athena.util.FP
import tv.athena.util.ProcessUtils
import tv.athena.util.log.UILog
import tv.athena.util.log.UILogHolder

abstract class BaseApplication : Application() {

    /**
     * Handler() binds to the Looper of the thread that builds the application, so the posted
     * delayTask runs on that thread.
     */
    private val handler = Handler()

    /**
     * The delay is in milliseconds: 5000 means delayTask runs about 5 s after onCreate.
     */
    private val delayTime = 5000L

    //尽可能早的执行
    private fun initRuntimeInfo() {
        // The test flag compares the process and package names just recorded. A null process name
        // is stored as empty text.
        ContextHolder.get(this)
            .name(packageName)
            .processName(ProcessUtils.currentProcessName().orEmpty())
            .api(isDebugger())
            .test(FP.equal(ContextHolder.processNameValue, ContextHolder.packageNameValue))
    }

    private fun initService() {
        // The cache path and log level are applied only when userLogDefaultConfig returns true.
        // The safe calls make this a no-op if no ILogService is registered.
        if (userLogDefaultConfig()) {
            Axis.getService(ILogService::class.java)?.config()?.logCachePath(CacheDirUtils.createCacheFile(this, false, "tv.athena.log").absolutePath)
                ?.logLevel(LogLevel.currentLevel())?.apply()
        }

        // Any code that logs through UILogHolder now ends up in KLog.
        UILogHolder.register(LogAdapter())
    }

    //尽可能早的执行
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // ContextHolder is filled before the crash service starts and before MultiDex installs.
        initRuntimeInfo()
        initCrash()

        if (enableMultiDex()) {
            // The raw base context is passed on because MultiDex installs against it during
            // attach.
            LoadDexHelper.installMultiDex(this, base, getMultiDexActivity(), getMultiDexProcess())
        }
    }

    //尽可能早的执行
    open fun getMultiDexActivity(): Class<*> {
        return LoadDexActivity::class.java
    }

    //尽可能早的执行
    open fun getMultiDexProcess(): String {
        return ":athena_async_multiDex_load"
    }

    //尽可能早的执行
    open fun initCrash() {
        // Does nothing if no ICrashService is registered.
        Axis.getService(ICrashService::class.java)?.initialize(crashAppId(), "")
    }

    override fun onCreate() {
        super.onCreate()

        //只在主进程中初始化
        if (TextUtils.equals(packageName, ProcessUtils.currentProcessName())) {

            // Other processes, such as the MultiDex loader process, skip logging setup and the
            // delayed task.
            initService()

            handler.postDelayed({ delayTask() }, delayTime)

            KLog.d("BaseApplication") { "log init finished" }
        }
    }

    /**
     * 是否支持多dex
     */
    abstract fun enableMultiDex(): Boolean

    /**
     * 主进程启动后延迟执行的任务
     */
    abstract fun delayTask()

    /**
     * crash的id
     */
    abstract fun crashAppId(): String

    abstract fun isDebugger(): Boolean

    /**
     * 是否使用默认的日志配置
     */
    open fun userLogDefaultConfig() = true

    /**
     * Forwards UILog calls to KLog, keeping tag, format, error and args unchanged.
     */
    private class LogAdapter : UILog {

        override fun i(tag: String, format: String, vararg args: Any) {
            KLog.i(tag, format, *args)
        }

        override fun e(tag: String, format: String, e: Throwable?, vararg args: Any) {
            KLog.e(tag, format, e, *args)
        }
    }

    companion object
}
