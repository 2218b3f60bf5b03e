/*
 * Feedback service entry point that logs a fixed version tag and hands each upload request to
 * LogFlushManager.
 */
package app.feedback

import tv.athena.feedback.api.FeedbackData
import tv.athena.feedback.api.IFeedbackService
import tv.athena.klog.api.KLog

class FeedbackServiceImpl : IFeedbackService {

    /**
     * Each call starts a new flush task, replacing any task already running.
     */
    override fun sendNewLogUploadFeedback(feedbackData: FeedbackData) {
        KLog.i("FeedbackService", "version: 1.2.28-abroad")
        LogFlushManager.startLogFlush(feedbackData)
    }
}
