/*
 * Contract for submitting a log-upload feedback request described by FeedbackData.
 */
package tv.athena.feedback.api

interface IFeedbackService {
    fun sendNewLogUploadFeedback(feedbackData: FeedbackData)
}
