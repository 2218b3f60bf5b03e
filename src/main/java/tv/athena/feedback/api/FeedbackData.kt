/*
 * Carries a fixed snapshot of a feedback report, made only through Builder: appId, userId and
 * title are required by the Builder constructor, every other field defaults to null, and build
 * copies the builder's values into read-only properties. FeedbackStatusListener receives progress,
 * a failure reason or completion from the upload.
 */
package tv.athena.feedback.api

import java.io.File

/**
 * One feedback report: the title (the user's text), who sends it, where it goes, and the images
 * and log files to upload with it.
 */
class FeedbackData private constructor(builder: Builder) {
    /**
     * Each property is read from the builder once, in build; later builder changes do not reach a
     * built object, though the lists are the same objects the builder held.
     */
    val appId: String = builder.appId
    val userId: Long = builder.userId
    val title: String = builder.title
    val imagePaths: List<String>? = builder.imagePaths
    val hiidoId: String? = builder.hiidoId
    val reportUrl: String? = builder.reportUrl
    val contactInfo: String? = builder.contactInfo
    val marketChannel: String? = builder.marketChannel
    val extInfo: String? = builder.extInfo
    val attachmentFiles: List<File>? = builder.attachmentFiles
    val feedbackStatusListener: FeedbackStatusListener? = builder.feedbackStatusListener

    /**
     * JvmField exposes the optional fields to Java as plain fields; each setter returns the
     * builder so calls chain.
     */
    class Builder(val appId: String, val userId: Long, val title: String) {
        @JvmField var imagePaths: List<String>? = null
        @JvmField var hiidoId: String? = null
        @JvmField var reportUrl: String? = null
        @JvmField var contactInfo: String? = null
        @JvmField var marketChannel: String? = null
        @JvmField var extInfo: String? = null
        @JvmField var attachmentFiles: List<File>? = null
        @JvmField var feedbackStatusListener: FeedbackStatusListener? = null

        fun setImagePaths(paths: List<String>?) = apply { imagePaths = paths }
        fun setHiidoId(id: String?) = apply { hiidoId = id }
        fun setReportUrl(url: String?) = apply { reportUrl = url }
        fun setContactInfo(contact: String?) = apply { contactInfo = contact }
        fun setMarketChannel(channel: String?) = apply { marketChannel = channel }
        fun setExtInfo(info: String?) = apply { extInfo = info }
        fun setAttachmentFiles(files: List<File>?) = apply { attachmentFiles = files }
        fun setFeedbackStatusListener(listener: FeedbackStatusListener?) = apply { feedbackStatusListener = listener }
        fun build() = FeedbackData(this)
    }

    interface FeedbackStatusListener {
        /**
         * The upload in LogFlushTask reports 10 once log flushes are requested and 100 on success,
         * just before onComplete.
         */
        fun onProgressChange(progress: Int)

        fun onFailure(failReason: FailReason)

        fun onComplete()

        enum class FailReason {
            OnFlushLogFail, OnUploadFail
        }
    }
}
