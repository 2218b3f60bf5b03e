package mt.util.arch

import android.app.Activity
import android.os.Looper

/**
 * 保证运行在 Activity 生命周期安全的代码块
 * @param run 需要保证安全运行代码块
 */
fun Activity.lifecycleSafe(run: () -> Unit) {
    // 判断页面是否已经销毁或者结束, 如果销毁或者结束无需继续执行代码
    if (this.isDestroyed || this.isFinishing) {
        return
    }
    // 主线程直接执行, 否则投递到 decorView 上执行
    if (Looper.getMainLooper() == Looper.myLooper()) {
        run()
    } else {
        // If the window or decor view is null, run never executes.
        this.window?.decorView?.post(run)
    }
}
