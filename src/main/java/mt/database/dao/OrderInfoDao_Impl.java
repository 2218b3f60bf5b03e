/*
 * Room implementation of OrderInfoDao that holds the database and defines no operations.
 */
package mt.database.dao;

import androidx.room.RoomDatabase;

public final class OrderInfoDao_Impl implements OrderInfoDao {
  private final RoomDatabase __db;

  public OrderInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
