/*
 * Room DAO interface with no declared queries or write operations.
 */
package mt.database.dao

import androidx.room.Dao

@Dao
interface PurchaseDao
