/*
 * Room data access for user rows, identified by hdid. The bulk insert and upsert are transactional
 * default methods built on the generated single-row insert, update and lookup. The full table is
 * exposed as LiveData.
 */
package mt.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import mt.database.entity.UserInfo

@Dao
interface UserInfoDao {
    /**
     * 插入数据
     *
     * @param userInfo
     */
    @Transaction
    fun insert(vararg userInfo: UserInfo) {
        // Each user is inserted in turn inside one transaction, so an exception leaves none of
        // this call's rows written.
        userInfo.forEach {
            insert(it)
        }
    }

    @Transaction
    fun insertOrUpdate(userInfo: UserInfo) {
        // A null lookup by hdid selects insert; a found row selects update, using this object's
        // values.
        if (getUserInfo(userInfo.hdid) == null)
            insert(userInfo)
        else
            update(userInfo)
    }

    /**
     * 插入一条数据
     *
     * @param userInfo 实体类
     */
    @Insert
    fun insert(userInfo: UserInfo)

    @Update
    fun update(userInfo: UserInfo)

    /**
     * 删除所有数据
     */
    @Query("DELETE FROM ${DatabaseTableTag.USER_INFO}")
    fun deleteAll()

    /**
     * 删除数据
     */
    @Delete
    fun delete(vararg userInfo: UserInfo)

    /**
     * 根据hdid删除数据
     */
    @Query("DELETE FROM ${DatabaseTableTag.USER_INFO} WHERE hdid = :hdid")
    fun delete(hdid: String)

    /**
     * 根据hdid查询用户信息
     */
    @Query("SELECT * FROM ${DatabaseTableTag.USER_INFO} WHERE hdid = :hdid")
    fun getUserInfo(hdid: String): UserInfo?

    @Query("SELECT * FROM ${DatabaseTableTag.USER_INFO}")
    fun getUserInfo(): LiveData<List<UserInfo>>
}
