package mt.database.dao

/**
 * Table names of the billing database.
 */
object DatabaseTableTag {
    const val USER_INFO = "user_info"
    const val PRODUCT_INFO = "product_info"
    const val CONFIG_MAP = "config_map"
    const val AUGMENTED_SKU_DETAILS = "AugmentedSkuDetails"
    const val GP_PURCHASE = "gp_purchase"
}
