/*
 * Declares the feedback entry point: open the feedback screen from an Activity, optionally with an
 * appid.
 */
package mt.service.feedback

import android.app.Activity

import androidx.annotation.Keep

/**
 * <p>意见反馈对外接口</p>
 */
@Keep
interface IFeedbackService {
    /**
     * 跳转意见反馈页面
     */
    fun toFeedbackActivity(from:Activity)

    fun toFeedbackActivity(from:Activity,appid:String)
}
