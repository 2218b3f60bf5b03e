/*
 * Room entity for product_info, whose single column, prodId, is its primary key.
 */
package mt.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import mt.database.dao.DatabaseTableTag

@Entity(tableName = DatabaseTableTag.PRODUCT_INFO)
data class ProductInfo(
    @PrimaryKey val prodId: String
)
