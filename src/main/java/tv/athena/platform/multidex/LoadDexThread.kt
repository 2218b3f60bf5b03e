/*
 * A worker thread with its own Looper that starts the loader activity in a new task, passing a
 * Messenger wrapped around its Handler. It then loops until that Handler gets a message. The
 * Handler notifies the shared lock and records the version-code flag. exit() stops the loop. In
 * LoadDexHelper, exit runs only after notify, so mLooper is already set by then.
 */
package tv.athena.platform.multidex

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.Process
import android.util.Log
import tv.athena.util.PackageInfoHelper
import tv.athena.util.pref.PrefProvider

class LoadDexThread(
    private val base: Context?,
    private val activityClass: Class<*>,
    private val loadDexLock: Any
) : Thread() {
    private lateinit var mLooper: Looper
    private lateinit var mHandler: Handler

    override fun run() {
        Looper.prepare()
        mLooper = Looper.myLooper()!!
        // Created after Looper.prepare, so this Handler is bound to this thread's Looper.
        mHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                //收到加载完成的消息后唤醒等待的线程并记录
                synchronized(loadDexLock) {
                    (loadDexLock as Object).notify()
                    // Storing the flag means the next launch of this version code skips the wait.
                    PrefProvider.getDefault()?.putBoolean(PackageInfoHelper.getVersionCode(base!!), true)
                }
            }
        }

        val meg = Messenger(mHandler)
        val intent = Intent()
        intent.component =
                ComponentName(base!!.packageName, activityClass.name)
        // Required because the activity is started from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(LoadDexHelper.LOAD_DEX_MESSAGE, meg)
        Log.e("LoadDexThread", "----------LoadDexThread start in process ${Process.myPid()}----------")
        base?.startActivity(intent)
        // Blocks here until exit() quits the Looper.
        Looper.loop()
    }

    fun exit() {
        mLooper.quit()
    }
}
