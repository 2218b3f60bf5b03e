package mt.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import mt.database.entity.AugmentedSkuDetails

@Dao
interface AugmentedSkuDetailsDao {

    @Query("SELECT * FROM ${DatabaseTableTag.AUGMENTED_SKU_DETAILS}")
    fun getSkuDetails(): LiveData<List<AugmentedSkuDetails>>

    @Query("SELECT * FROM ${DatabaseTableTag.AUGMENTED_SKU_DETAILS} WHERE sku = :sku")
    fun getById(sku: String): AugmentedSkuDetails?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(augmentedSkuDetails: AugmentedSkuDetails)

    @Query("DELETE FROM ${DatabaseTableTag.AUGMENTED_SKU_DETAILS} WHERE payType = 'googlepay'")
    fun deleteGooglePayProduct()

    /**
     * Keeps the store details (price, originalJson) of a row already fetched from the store.
     */
    @Transaction
    fun insertOrUpdate(sku: String, consumables: Boolean, discount: String?, type: String?, isDefault: Boolean, payType: String) {
        val old = getById(sku)
        insert(AugmentedSkuDetails(sku, old?.price, old?.currency, old?.canPurchase ?: true, type, old?.title,
            old?.description, old?.originalJson, isDefault, payType, consumables, discount))
    }
}
