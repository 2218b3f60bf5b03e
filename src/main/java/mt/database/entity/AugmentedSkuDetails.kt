package mt.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import mt.database.dao.DatabaseTableTag

/**
 * One product of the billing catalogue as the app shows it (store sku with its price).
 */
@Entity(tableName = DatabaseTableTag.AUGMENTED_SKU_DETAILS)
data class AugmentedSkuDetails(
    @PrimaryKey var sku: String,
    var price: String?,
    var currency: String?,
    var canPurchase: Boolean = true,
    var type: String? = null,
    var title: String? = null,
    var description: String? = null,
    var originalJson: String? = null,
    var isDefault: Boolean = false,
    var payType: String = "googlepay",
    var consumables: Boolean = false,
    var discount: String? = null
)
