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

    /** Whether a subscription may be offered at all. */
    var supportSub: Boolean = true

    /** Whether the first-launch subscription page is offered. */
    var supportFirstSub: Boolean = true

    /** Whether a pending purchase prompts the user. */
    var guidePending: Boolean = true

    /** Whether the first close of the paywall shows the retention dialog. */
    var showFreeTryDialog: Boolean = true

    /** Whether the legal text of the paywall is shown. */
    var islegal: Boolean = true

    /** The order of the paywall videos as configured. */
    var configSort: String = ""

    fun supportSub() = supportSub

    fun supportFirstSub() = supportFirstSub

    fun showFreeTryDialog() = showFreeTryDialog

    fun islegal() = islegal
}
