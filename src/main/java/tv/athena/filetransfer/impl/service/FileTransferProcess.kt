/*
 * Runs transfer commands in a bound service. Clients send Messages through a Messenger whose
 * handler passes each one to ServiceMessageManager. The acquire and release callbacks keep a
 * counter so that many tasks share one partial wake lock and one foreground state. These are taken
 * when the count reaches one and dropped when it returns to zero. While the service lives, a timer
 * pushes the configured timeout to the client's reply messenger every two seconds until onDestroy
 * cancels it.
 */
package tv.athena.filetransfer.impl.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.PowerManager
import tv.athena.core.axis.Axis
import app.filetransfer.config.TimeoutConfig
import tv.athena.filetransfer.impl.iface.IFileTransferProcessCallback
import tv.athena.filetransfer.impl.util.HiidoRepoprt
import tv.athena.filetransfer.impl.util.ServiceForegroundHelper
import tv.athena.filetransfer.impl.util.ServiceMessageManager
import tv.athena.http.api.IHttpService
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.KLog
import java.util.Timer
import java.util.TimerTask

/**
 * 文件传输服务
 *
 */
class FileTransferProcess : Service(), IFileTransferProcessCallback {
    private var mForegroundHelper: ServiceForegroundHelper? = null
    private var serviceMessageManager: ServiceMessageManager? = null

    // 电源管理防止系统进行休眠
    private var mCpuWakeLock: PowerManager.WakeLock? = null

    //WakeLock 计数
    private var mWakeLockCount = 0

    private var mNeedSetServiceForeground = true

    private var mTimer: Timer? = null

    private val mMessenger = Messenger(IncomingHandler())

    private fun initManager() {
        serviceMessageManager = ServiceMessageManager(this)
        // A partial wake lock keeps the CPU running while the screen may be off; it is tagged with
        // the class name.
        mCpuWakeLock = (getSystemService(Context.POWER_SERVICE) as PowerManager)
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, FileTransferProcess::class.java.canonicalName)
    }

    override fun acquireCpuWakeLock() {
        // The count is incremented before the try, so it changes even if acquiring throws.
        mWakeLockCount++
        try {
            // 只有第一次需要拿WakeLock
            if (mWakeLockCount == 1) {
                // The timeout is 30 × 60 × 1000 = 1,800,000 ms, so the lock lapses after 30
                // minutes even without a release.
                mCpuWakeLock?.acquire(30 * 60 * 1000L)
                setServiceForeground(true)
            }
        } catch (e: Throwable) {
            KLog.w(TAG, "error ignore " + e.message)
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        KLog.i(TAG, "service bind:$intent")
        // Every Message sent to this binder is handled by IncomingHandler.
        return (mMessenger.binder)
    }

    override fun onCreate() {
        KLog.i(TAG, "FileTransmissionService onCreate")
        HiidoRepoprt.init()
        initManager()
        if (mNeedSetServiceForeground) {
            setServiceForeground(true)
            mNeedSetServiceForeground = false
        }

        //配置 http 服务

        Axis.getService(IHttpService::class.java)?.config()?.apply()


        Axis.getService(ILogService::class.java)?.config()?.apply()

        // This drops the foreground state set above, including its notification;
        // acquireCpuWakeLock sets it again when the first task starts.
        this.stopForeground(true)


        // 每 2 秒通过 serviceMessenger 发送一次 bundle_respond3
        mTimer = Timer()
        // Runs on the timer's own thread, first at 0 ms and then every 2000 ms. Nothing is sent
        // while replyMessenger is null, and a failed send is logged and retried on the next tick.
        mTimer?.schedule(object : TimerTask() {
            override fun run() {
                val bundle = Bundle()
                bundle.putInt("bundle_respond3", TimeoutConfig.getTimeout())
                val message = Message.obtain()
                message.data = bundle
                try {
                    serviceMessageManager?.replyMessenger?.send(message)
                } catch (e: Exception) {
                    KLog.e(TAG, "serviceMessageManager?.replyMessenger?.send(message) exception: ${e.message}")
                }
            }
        }, 0L, 2000L)
    }

    private fun setServiceForeground(start: Boolean) {
        if (start) {
            if (mForegroundHelper == null)
                mForegroundHelper = ServiceForegroundHelper(this)

            mForegroundHelper?.startForeground(ForegroundAssistService::class.java)
        } else {
            mForegroundHelper?.stopForeground()
        }
    }

    override fun releaseCpuWakeLock() {
        mWakeLockCount--
        try {
            // 计数归零时释放休眠锁
            if (mWakeLockCount == 0) {
                // Only the decrement that lands exactly on zero releases the lock and leaves the
                // foreground state.
                mCpuWakeLock?.release()
                setServiceForeground(false)
            }
        } catch (e: Throwable) {
            KLog.w(TAG, "error ignore ${e.message}")
        }
    }

    @SuppressLint("HandlerLeak")
    private inner class IncomingHandler : Handler() {
        override fun handleMessage(message: Message) {
            super.handleMessage(message)
            KLog.i(TAG, "收到文件传输命令")
            serviceMessageManager?.handleServiceMessage(message)
        }
    }


    override fun onDestroy() {
        // Stops the periodic timeout messages so the timer thread does not outlive the service.
        mTimer?.cancel()
        mTimer = null
        super.onDestroy()
    }

    companion object {
        private const val TAG = "FileTransmissionService"
    }
}
