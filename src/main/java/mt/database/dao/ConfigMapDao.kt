/*
 * Room data access for the config map table, keyed by a string column. Single-row lookup by key
 * drives the upsert, and the whole table can be read as observed LiveData or as a blocking list.
 */
package mt.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import mt.database.entity.ConfigMap

@Dao
interface ConfigMapDao {

    @Insert
    fun insert(vararg configMap: ConfigMap)

    @Insert
    fun insert(configMap: ConfigMap)

    /**
     * Upsert by key: an existing row is updated, otherwise a new row is inserted; the transaction
     * keeps the lookup and the write together.
     */
    @Transaction
    fun insertOrUpdate(configMap: ConfigMap) {
        if (getConfigMap(configMap.key) == null)
            insert(configMap)
        else
            update(configMap)
    }

    @Update
    fun update(configMap: ConfigMap)

    @Delete
    fun delete(vararg configMap: ConfigMap)

    /**
     * Backticks quote key as a column identifier in the SQL.
     */
    @Query("SELECT * FROM ${DatabaseTableTag.CONFIG_MAP} WHERE `key` = :key")
    fun getConfigMap(key: String): ConfigMap?

    @Query("SELECT * FROM ${DatabaseTableTag.CONFIG_MAP}")
    fun getConfigMap(): LiveData<List<ConfigMap>>

    /**
     * This runs the query on the calling thread and returns at once; the LiveData variant above
     * re-emits whenever the table changes.
     */
    @Query("SELECT * FROM ${DatabaseTableTag.CONFIG_MAP}")
    fun getConfigMapSync(): List<ConfigMap>

    @Query("DELETE FROM ${DatabaseTableTag.CONFIG_MAP}")
    fun deleteAll()

    @Query("DELETE FROM ${DatabaseTableTag.CONFIG_MAP} WHERE `key` = :key")
    fun delete(key: String)
}
