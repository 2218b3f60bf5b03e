/*
 * Room DAO for gp_purchase rows: insert replaces any row with the same purchaseToken, getPurchases
 * gives an observable list of all rows, and getPaidPurchases reads only payed rows synchronously.
 */
package mt.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import mt.database.entity.GpPurchase

@Dao
interface GpPurchaseDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(gpPurchase: GpPurchase)

    @Query("SELECT * FROM ${DatabaseTableTag.GP_PURCHASE}")
    fun getPurchases(): LiveData<List<GpPurchase>>

    @Query("SELECT * FROM ${DatabaseTableTag.GP_PURCHASE} WHERE payed = 1")
    fun getPaidPurchases(): List<GpPurchase>
}
