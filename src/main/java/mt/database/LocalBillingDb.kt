/*
 * Defines the Room database file "purchase_db" with five entity tables, and exposes one DAO
 * accessor per data area for callers to read and write through. Callers reach it only through
 * getInstance, which builds a single shared instance on first use and returns that same object
 * afterwards.
 */
package mt.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import mt.database.dao.AugmentedSkuDetailsDao
import mt.database.dao.ConfigMapDao
import mt.database.dao.GpPurchaseDao
import mt.database.dao.OrderInfoDao
import mt.database.dao.ProductInfoDao
import mt.database.dao.PurchaseDao
import mt.database.dao.UserInfoDao
import mt.database.entity.AugmentedSkuDetails
import mt.database.entity.ConfigMap
import mt.database.entity.GpPurchase
import mt.database.entity.ProductInfo
import mt.database.entity.UserInfo

@Database(entities = [AugmentedSkuDetails::class, GpPurchase::class, ProductInfo::class, UserInfo::class, ConfigMap::class], version = 1, exportSchema = false)
abstract class LocalBillingDb : RoomDatabase() {
    abstract fun purchaseDao(): PurchaseDao
    abstract fun skuDetailsDao(): AugmentedSkuDetailsDao

    abstract fun orderInfoDao(): OrderInfoDao

    abstract fun gpPurchaseDao(): GpPurchaseDao

    abstract fun productInfoDao(): ProductInfoDao

    abstract fun userInfoDao(): UserInfoDao
    abstract fun configMapDao():ConfigMapDao



    companion object {
        private var DATABASE_NAME = "purchase_db"

        @Volatile
        private var INSTANCE: LocalBillingDb? = null
        fun getInstance(context: Context): LocalBillingDb {
            if (INSTANCE == null) {
                synchronized(this) {
                    if (INSTANCE == null) {
                        // The application context is used so the long-lived singleton never holds
                        // on to an Activity.
                        INSTANCE = buildDatabase(context.applicationContext)
                    }
                }
            }
            return INSTANCE!!
        }
        private fun buildDatabase(appContext: Context): LocalBillingDb {
            // fallbackToDestructiveMigration makes Room drop and recreate the tables when the
            // version changes without a migration, which discards all stored rows.
            return Room.databaseBuilder(
                appContext, LocalBillingDb::class.java,
                DATABASE_NAME
            ).fallbackToDestructiveMigration().build()
        }
    }
}
