/*
 * Builds a TikTok open-platform config from the TIKTOK_KEY constant and registers it with
 * TikTokOpenApiFactory each time init runs.
 */
package mt.share

import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory
import com.bytedance.sdk.open.tiktok.TikTokOpenConfig

object ShareSdkManger{
    const val TIKTOK_KEY="YOUR_TIKTOK_CLIENT_KEY"


    /**
     *  分享初始化
     */
    fun init(){
        //初始化 tiktok sdk
        TikTokOpenConfig(TIKTOK_KEY).let {
            TikTokOpenApiFactory.init(it)
        }
    }

}
