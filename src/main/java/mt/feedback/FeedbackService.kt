/*
 * Opens the feedback screen through FeedbackAPI with a config that carries an app id and the
 * HiidoManager device id.
 */
package mt.feedback

import android.app.Activity
import mt.scheme.AppConstant
import mt.service.feedback.IFeedbackService
import mt.util.hiido.HiidoManager

/**
 * Opens the feedback screen with a config for this app (Axis service).
 */
class FeedbackService : IFeedbackService {
    override fun toFeedbackActivity(from: Activity) {
        // The one-argument form takes its app id from AppConstant.
        toFeedbackActivity(from, AppConstant.getInstance().appid)
    }

    override fun toFeedbackActivity(from: Activity, appid: String) {
        val config = FeedbackConfig.Builder(from)
            .setAppId(appid)
            .setDeviceId(HiidoManager.getHiidoId())
            .build()
        FeedbackAPI.openFeedbackActivity(from, config)
    }
}
