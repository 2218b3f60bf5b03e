package mt.database.entity

/**
 * One product of the billing catalogue as the app shows it (store sku with its price).
 */
data class AugmentedSkuDetails(
    var sku: String,
    var price: String?,
    var currency: String?
)
