package mt.share

import d.d.a.b.a.b_2
import d.d.a.b.a.c_2

object ShareSdkManger{
    const val TIKTOK_KEY="YOUR_TIKTOK_CLIENT_KEY"


    /**
     *  分享初始化
     */
    fun init(){
        //初始化 tiktok sdk
        c_2(TIKTOK_KEY)?.let {
            // Runs only when c_2 returns non-null for the key.
            b_2.a(it)
        }
    }

}
