package mt.proxy.data

/**
 * The paywall's remote settings: its style and the videos it shows. Nothing in this tree fills
 * them, so the defaults (style one, no videos) apply.
 */
object BillingProxyConfig {

    class ServerBillingProxyConfig {
        /**
         * One paywall video and its preview image.
         */
        class PurchaseVideo(var video: String = "", var preview: String = "")
    }

    val purchaseVideoList: ArrayList<ServerBillingProxyConfig.PurchaseVideo> = ArrayList()

    @SubStyle
    var subStyle: Int = SubStyle.SUB_STYLE_ONE
}
