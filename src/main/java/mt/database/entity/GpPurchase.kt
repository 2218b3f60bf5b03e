package mt.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import mt.database.dao.DatabaseTableTag

/**
 * A Google Play purchase as recorded locally; payed decides "purchased".
 */
@Entity(tableName = DatabaseTableTag.GP_PURCHASE)
data class GpPurchase(
    @PrimaryKey val purchaseToken: String,
    val sku: String,
    val orderId: String?,
    val payed: Boolean
)
