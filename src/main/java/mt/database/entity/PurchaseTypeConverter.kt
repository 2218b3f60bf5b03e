/*
 * Lets Room persist a billing Purchase as one string built from its original JSON and signature,
 * and rebuild it.
 */
package mt.database.entity

import androidx.room.TypeConverter
import com.android.billingclient.api.Purchase

class PurchaseTypeConverter {
    // Stored as "<originalJson>|<signature>"
    @TypeConverter
    fun toPurchase(data: String): Purchase {
        val list = data.split('|')
        return Purchase(list[0], list[1])
    }

    @TypeConverter
    fun toString(purchase: Purchase): String {
        return purchase.originalJson + '|' + purchase.signature
    }
}
