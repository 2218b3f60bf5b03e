/*
 * One billing configuration as handed to IBillingConfigService.setBillingConfig; any of its fields
 * may be null.
 */
package mt.service.billing.bean

data class BillingConfig(
    val freeTryIntfoTextList: List<String>?,
    val playBillingBase64EncodePublicKey: String?,
    val playbillingConfig: String?,
    val proxyConfig: String?,
    val style2IntroTextList: List<String>?,
    val thirdPartyBillingConfig: String?
)
