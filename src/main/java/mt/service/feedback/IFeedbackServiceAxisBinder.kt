/*
 * Supplies Axis with an IFeedbackService; each buildAxisPoint call constructs a new
 * FeedbackService and ignores clazz.
 */
package mt.service.feedback

import mt.feedback.FeedbackService

import tv.athena.core.axis.AxisProvider

class `IFeedbackService$$AxisBinder` : AxisProvider<IFeedbackService> {
    override fun buildAxisPoint(clazz: Class<IFeedbackService>): IFeedbackService {
        return FeedbackService()
    }
}
