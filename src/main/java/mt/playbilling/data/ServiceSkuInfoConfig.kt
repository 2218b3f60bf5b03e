package mt.playbilling.data

import androidx.annotation.Keep

/**
 * The remote config "shell_billing_config": SKU lists per group of countries.
 */
@Keep
data class ServiceSkuInfoConfig(val config: List<SkuInfoConfig>) {
    @Keep
    data class SkuInfoConfig(val countryList: List<String>, val skuInfoList: List<SkuInfo>, val selectSku: String?)

    @Keep
    data class SkuInfo(val sku: String, val consumables: Boolean, val discount: String?, val type: String?)
}
