/*
 * Treats a click as too fast when a view with the same id was clicked within the window, which is
 * 500 ms by default.
 */
package mt.util

import android.util.SparseLongArray
import android.view.View

/**
 * 通过数组记录View的Id和最后一次点击时间，可以处理很多view的点击过快的问题
 */
object ClickUtils {
	
	private const val MAX_TIME = 500L
	
	private val viewSparseArray = SparseLongArray()
	
	fun isFastClick(v: View): Boolean {
		return isFastClick(v, MAX_TIME)
	}
	
	fun isFastClick(v: View, time: Long): Boolean {
		if (time <= 0) {
			return false
		}
		val lastWhen = viewSparseArray.get(v.id, 0)//获取该id上次的点击时间
		val currentTime = System.currentTimeMillis()
		// The time is recorded even for fast clicks, so taps that keep coming 400 ms apart all
		// count as fast.
		viewSparseArray.put(v.id, currentTime)//记录最后一次点击时间
		return currentTime - lastWhen < time//如果间隔时间小于设置的间隔时间则是快速点击
	}
	
}
