/*
 * Room data access for product rows, identified by prodId. Writes go through single-row insert and
 * update, which the transactional bulk insert and upsert build on. Reads come back either as
 * observed LiveData or as a blocking list.
 */
package mt.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import mt.database.entity.ProductInfo

@Dao
interface ProductInfoDao {

    /**
     * 插入数据
     *
     * @param productInfo
     */
    @Transaction
    fun insert(vararg productInfo: ProductInfo) {
        // Each element is inserted separately; because the method is a transaction, a failing
        // insert rolls back the earlier ones in the same call.
        productInfo.forEach {
            insert(it)
        }
    }

    @Transaction
    fun insertOrUpdate(productInfo: ProductInfo) {
        // If no row has this prodId, the product is inserted; otherwise the existing row is
        // updated. Both steps run in one transaction.
        if (getProductInfo(productInfo.prodId) == null)
            insert(productInfo)
        else
            update(productInfo)
    }

    /**
     * 插入一条数据
     *
     * @param productInfo 实体类
     */
    @Insert
    fun insert(productInfo: ProductInfo)

    @Update
    fun update(productInfo: ProductInfo)

    /**
     * 删除所有数据
     */
    @Query("DELETE FROM ${DatabaseTableTag.PRODUCT_INFO}")
    fun deleteAll()

    /**
     * 删除数据
     */
    @Delete
    fun delete(vararg productInfo: ProductInfo)

    /**
     * 根据商品id删除数据
     */
    @Query("DELETE FROM ${DatabaseTableTag.PRODUCT_INFO} WHERE prodId = :prodId")
    fun delete(prodId: String)

    /**
     * Returns null when no row matches, which insertOrUpdate relies on to choose insert.
     */
    @Query("SELECT * FROM ${DatabaseTableTag.PRODUCT_INFO} WHERE prodId = :prodId")
    fun getProductInfo(prodId: String): ProductInfo?

    /**
     * 查询所有商品信息
     */
    @Query("SELECT * FROM ${DatabaseTableTag.PRODUCT_INFO}")
    fun getProductList(): LiveData<List<ProductInfo>>

    /**
     * This is a blocking counterpart of getProductList for callers that need the rows immediately.
     */
    @Query("SELECT * FROM ${DatabaseTableTag.PRODUCT_INFO}")
    fun getProductListSync(): List<ProductInfo>
}
