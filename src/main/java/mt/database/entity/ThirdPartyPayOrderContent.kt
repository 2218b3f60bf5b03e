package mt.database.entity

/**
 * The content of a third-party pay order, stored as JSON by PayOrderContentConverters.
 */
data class ThirdPartyPayOrderContent(
    val orderId: String?,
    val sku: String?
)
