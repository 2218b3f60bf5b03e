package mt.proxy.data

import com.google.gson.reflect.TypeToken
import mt.util.AppConfigDef
import mt.util.AppConfigHelper

/**
 * The paywall's remote settings: its style and the videos it shows. [update] fills them from the
 * remote config; until then, or where a value is missing or unparsable, the defaults (style one,
 * no videos) apply.
 */
object BillingProxyConfig {

    /**
     * The JSON of "shell_billing_config_proxy"; "purchase_video_config" is a list of [PurchaseVideo].
     */
    class ServerBillingProxyConfig(
        var subStyle: Int = SubStyle.SUB_STYLE_ONE,
        var supportSub: Boolean = true,
        var supportFirstSub: Boolean = true,
        var guidePending: Boolean = true,
        var showFreeTryDialog: Boolean = true,
        var islegal: Boolean = true,
        var configSort: String = ""
    ) {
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

    fun update() {
        val config = AppConfigHelper.getObject(AppConfigDef.SHELL_BILLING_CONFIG_PROXY, null,
            ServerBillingProxyConfig::class.java) ?: ServerBillingProxyConfig()
        subStyle = SubStyle.toSubStyle(config.subStyle)
        supportSub = config.supportSub
        supportFirstSub = config.supportFirstSub
        guidePending = config.guidePending
        showFreeTryDialog = config.showFreeTryDialog
        islegal = config.islegal
        configSort = config.configSort
        purchaseVideoList.clear()
        AppConfigHelper.getConfigList(AppConfigDef.PUCHASE_VIDEO_CONFIG,
            object : TypeToken<List<ServerBillingProxyConfig.PurchaseVideo>>() {})?.let { purchaseVideoList.addAll(it) }
    }
}
