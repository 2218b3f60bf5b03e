/*
 * Room entity for user_info: one row per hdid key, with an optional adid, vip flag and expireDate.
 */
package mt.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import mt.database.dao.DatabaseTableTag

@Entity(tableName = DatabaseTableTag.USER_INFO)
data class UserInfo(
    @PrimaryKey val hdid: String,
    val adid: String?,
    val vip: Boolean?,
    val expireDate: Long?
)
