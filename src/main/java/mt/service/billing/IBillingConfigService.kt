/*
 * Declares the billing configuration store: setBillingConfig takes a BillingConfig, and the
 * getters return SKU ids, intro text lists, the public key, backend config strings, style and sort
 * values.
 */
package mt.service.billing

import mt.service.billing.bean.BillingConfig

/**
 * Holder of the billing configuration (Axis service).
 */
interface IBillingConfigService {
    fun getCurrentSkuId(): String
    fun getHistorySkuId(): String
    fun getFreeTryIntfoTextList(): List<String>
    fun getPlayBillingBase64EncodePublicKey(): String
    fun getPlaybillingConfig(): String
    fun getProxyConfig(): String
    fun getStyle2IntroTextList(): List<String>
    fun getSubStyle(): Int
    fun getThirdPartyBillingConfig(): String
    fun getVideoSort(): String
    fun setBillingConfig(billingConfig: BillingConfig)
    fun showFrreTry(): Boolean
}
