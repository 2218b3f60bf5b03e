package mt.share.service

import android.app.Activity
import android.content.Context

import androidx.annotation.Keep

import mt.share.util.ShareIntent

/**
 * 分享服务
 */
@Keep
interface IShareResultService {
    /**
     * 开始分享页面
     */
    fun startShareActivity(context: Context?,shareIntent: ShareIntent)


    /**
     *  开始分享页面
     */
    fun startStartActivityForResult(activity: Activity, shareIntent: ShareIntent)

}
