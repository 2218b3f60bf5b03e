/*
 * Holds the single current log-flush task and starts a fresh one for each feedback request.
 */
package app.feedback

import tv.athena.feedback.api.FeedbackData
import tv.athena.feedback.hide.logflush.LogFlushTask
import tv.athena.klog.api.KLog

object LogFlushManager {

    private var logFlushTask : LogFlushTask? = null

    /**
     * Not read or written anywhere in this object.
     */
    var abandoned: Boolean  = false

    fun getLogFlushTask() = logFlushTask

    fun setLogFlushTask(logFlushTask: LogFlushTask?) {
        this.logFlushTask = logFlushTask
    }

    /**
     * If a task already exists, its tag and id are only logged and the reference is overwritten;
     * nothing else is called on the old task.
     */
    fun startLogFlush(feedbackData: FeedbackData) {
        if(logFlushTask != null) {
            KLog.w(logFlushTask?.getTag(), "currentLogFlushTask id ${logFlushTask?.getTaskId()} is abandoned")
        }
        logFlushTask = LogFlushTask(feedbackData)
        logFlushTask?.start()
    }
}
