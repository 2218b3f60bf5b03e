/*
 * Room entity for config_map: one nullable string value stored under each unique string key.
 */
package mt.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import mt.database.dao.DatabaseTableTag

@Entity(tableName = DatabaseTableTag.CONFIG_MAP)
data class ConfigMap(
    @PrimaryKey val key: String,
    val value: String?
)
