/*
 * Implements the billing config service by holding one BillingConfig set through setBillingConfig
 * and reading its fields, falling back to empty strings or lists before any config is set. Style,
 * sort order and free-try visibility come from BillingProxyConfig instead, and both SKU getters
 * always return an empty string.
 */
package mt.proxy.service

import mt.proxy.data.BillingProxyConfig
import mt.service.billing.IBillingConfigService
import mt.service.billing.bean.BillingConfig

class BillingConfigServiceImpl : IBillingConfigService {
    /**
     * Null until setBillingConfig is called; each later call replaces it.
     */
    private var billingConfig: BillingConfig? = null

    override fun getCurrentSkuId(): String = ""
    override fun getHistorySkuId(): String = ""
    override fun getFreeTryIntfoTextList(): List<String> {
        // A new empty list is created per call when no config is set.
        return billingConfig?.freeTryIntfoTextList ?: arrayListOf<String>()
    }

    override fun getPlayBillingBase64EncodePublicKey(): String {
        return billingConfig?.playBillingBase64EncodePublicKey ?: ""
    }

    override fun getPlaybillingConfig(): String {
        return billingConfig?.playbillingConfig ?: ""
    }

    override fun getProxyConfig(): String {
        return billingConfig?.proxyConfig ?: ""
    }

    override fun getStyle2IntroTextList(): List<String> {
        return billingConfig?.style2IntroTextList ?: arrayListOf<String>()
    }

    override fun getSubStyle(): Int {
        return BillingProxyConfig.subStyle
    }

    override fun getThirdPartyBillingConfig(): String {
        return billingConfig?.thirdPartyBillingConfig ?: ""
    }

    override fun getVideoSort(): String {
        return BillingProxyConfig.configSort
    }

    override fun setBillingConfig(billingConfig: BillingConfig) {
        this.billingConfig = billingConfig
    }

    override fun showFrreTry(): Boolean {
        return BillingProxyConfig.showFreeTryDialog()
    }
}
