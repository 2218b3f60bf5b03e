/*
 * Sends Hiido key-value analytics events for the share flow: guide dialog shown, guide dialog
 * dismissed, and share success. Each method builds a fresh Property with the app package name
 * under key1 and adds its own fields. It then passes the Property to HiidoSDK.reportKV with fixed
 * codes.
 */
package mt.share.hiido

import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property

import mt.scheme.AppConstant
import mt.share.util.ShareIntent

object EditHiddoReport {

    /**
     *  影藏 引导 dialog
     */
    fun dismissGuideDialog(type : String){
        val property = Property()
        property.putString("key1",AppConstant.getInstance().packageName)
        property.putString("key2",type)
        // Uses the same first code as showGuideDialog and a different second code; the caller's
        // type string travels in key2.
        HiidoSDK.instance().reportKV(0, "10002", "0002", property)
    }

    /**
     *  分享成功
     */
    fun shareSuccess(shareIntent: ShareIntent?){
        val property = Property()
        property.putString("key1",AppConstant.getInstance().packageName)
        // A null shareIntent still reports success, but the Property then carries only key1.
        shareIntent?.let {
            property.putString("key2",it.needPay)
            property.putString("key3",it.userIsVip)
            property.putString("key4",it.blStrategy)
            property.putString("key5",it.biID)
            property.putString("key6",it.dispatchID)
            property.putString("key7",it.strategy)
        }
        HiidoSDK.instance().reportKV(0, "14101", "0052", property)
    }

    /**
     *  弹出 引导  dialog
     */
    fun showGuideDialog(){
        val property = Property()
        property.putString("key1",AppConstant.getInstance().packageName)
        HiidoSDK.instance().reportKV(0, "10002", "0001", property)
    }
}
