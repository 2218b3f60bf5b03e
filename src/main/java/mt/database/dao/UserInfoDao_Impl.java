/*
 * Maps UserInfo objects to and from the user_info SQLite table through the Room library, using a
 * RoomDatabase handed in by the caller. The constructor builds one statement holder per write path
 * (insert, delete by entity, update, delete all, delete by hdid), and each write method runs its
 * statement inside a begin/setSuccessful/end transaction, so a thrown exception rolls the write
 * back. Reads turn cursor rows back into UserInfo, mapping NULL columns to null and the vip
 * integer back to a Boolean. The list read is wrapped in LiveData that queries again whenever
 * user_info changes.
 */
package mt.database.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import mt.database.entity.UserInfo;

/**
 * The hdid column is the key used by the delete-by-entity and update statements, and also by the
 * single-row query and delete by hdid.
 */
public class UserInfoDao_Impl implements UserInfoDao {
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR REPLACE, so inserting a UserInfo whose key already exists in SQLite replaces
   * that row instead of failing.
   */
  private final EntityInsertionAdapter<UserInfo> __insertionAdapterOfUserInfo;

  private final EntityDeletionOrUpdateAdapter<UserInfo> __deletionAdapterOfUserInfo;

  private final EntityDeletionOrUpdateAdapter<UserInfo> __updateAdapterOfUserInfo;

  /**
   * These shared statements are prepared lazily and reused between calls, so each acquire must be
   * paired with a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public UserInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserInfo = new EntityInsertionAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `user_info`(`hdid`,`adid`,`vip`,`expireDate`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, UserInfo value) {
        // Each nullable field binds SQL NULL instead of calling bindString with null. Placeholders
        // are 1-based and follow the column order of the INSERT.
        if (value.getHdid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getHdid());
        }
        if (value.getAdid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAdid());
        }
        final Integer _tmp;
        // Stores vip as an integer (true to 1, false to 0), keeping null as NULL, because SQLite
        // has no boolean type. The reads reverse this.
        _tmp = value.getVip() == null ? null : (value.getVip() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        if (value.getExpireDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getExpireDate());
        }
      }
    };
    this.__deletionAdapterOfUserInfo = new EntityDeletionOrUpdateAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `user_info` WHERE `hdid` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, UserInfo value) {
        if (value.getHdid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getHdid());
        }
      }
    };
    this.__updateAdapterOfUserInfo = new EntityDeletionOrUpdateAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        // The fifth placeholder is the WHERE key, bound from hdid again. With OR ABORT, a
        // constraint violation fails the statement and the enclosing transaction is not marked
        // successful.
        return "UPDATE OR ABORT `user_info` SET `hdid` = ?,`adid` = ?,`vip` = ?,`expireDate` = ? WHERE `hdid` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, UserInfo value) {
        if (value.getHdid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getHdid());
        }
        if (value.getAdid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAdid());
        }
        final Integer _tmp;
        _tmp = value.getVip() == null ? null : (value.getVip() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        if (value.getExpireDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getExpireDate());
        }
        // A null hdid here makes the WHERE compare with NULL, which in SQL matches no row, so the
        // update changes nothing.
        if (value.getHdid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getHdid());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user_info";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user_info WHERE hdid = ?";
        return _query;
      }
    };
  }

  @Override
  public void delete(final UserInfo... userInfo) {
    __db.beginTransaction();
    try {
      // Runs the DELETE once per element inside a single transaction. Either all the deletes
      // commit or, if one throws, none do.
      __deletionAdapterOfUserInfo.handleMultiple(userInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction begins and released in finally only after
    // endTransaction, so it is returned even when the delete throws.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<UserInfo>> getUserInfo() {
    final String _sql = "SELECT * FROM user_info";
    // The second argument is the number of bind arguments. This query has none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new androidx.lifecycle.ComputableLiveData<List<UserInfo>>() {
      // Registered lazily on the first compute call and kept in this field. addWeakObserver holds
      // it only weakly, so this reference keeps it alive for as long as the LiveData lives.
      private InvalidationTracker.Observer _observer;

      // The query object lives as long as the LiveData, because compute reuses it on every
      // refresh. It is released only when this object is finalized, not after each query.
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      protected List<UserInfo> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("user_info") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Marks the LiveData stale so compute runs again and active observers get a fresh
              // list whenever user_info is written.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfHdid = _cursor.getColumnIndexOrThrow("hdid");
          final int _cursorIndexOfAdid = _cursor.getColumnIndexOrThrow("adid");
          final int _cursorIndexOfVip = _cursor.getColumnIndexOrThrow("vip");
          final int _cursorIndexOfExpireDate = _cursor.getColumnIndexOrThrow("expireDate");
          // The list is pre-sized from the row count. An empty table yields an empty list, not
          // null.
          final List<UserInfo> _result = new ArrayList<UserInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UserInfo _item;
            final String _tmpHdid;
            _tmpHdid = _cursor.getString(_cursorIndexOfHdid);
            final String _tmpAdid;
            _tmpAdid = _cursor.getString(_cursorIndexOfAdid);
            final Boolean _tmpVip;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfVip)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfVip);
            }
            // Any nonzero integer reads back as true, for example 1 gives true and 0 gives false.
            // A NULL column stays null.
            _tmpVip = _tmp == null ? null : _tmp != 0;
            final Long _tmpExpireDate;
            if (_cursor.isNull(_cursorIndexOfExpireDate)) {
              _tmpExpireDate = null;
            } else {
              _tmpExpireDate = _cursor.getLong(_cursorIndexOfExpireDate);
            }
            _item = new UserInfo(_tmpHdid,_tmpAdid,_tmpVip,_tmpExpireDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }.getLiveData();
  }

  @Override
  public void insert(final UserInfo userInfo) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserInfo.insert(userInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrUpdate(final UserInfo userInfo) {
    __db.beginTransaction();
    try {
      // Delegates to the interface's default insertOrUpdate inside this transaction, so every DAO
      // call it makes commits or rolls back together.
      UserInfoDao.DefaultImpls.insertOrUpdate(this, userInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final UserInfo userInfo) {
    __db.beginTransaction();
    try {
      // handle applies the UPDATE to one entity. If no row has that hdid, nothing changes and no
      // error is raised.
      __updateAdapterOfUserInfo.handle(userInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public UserInfo getUserInfo(final String hdid) {
    final String _sql = "SELECT * FROM user_info WHERE hdid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding null makes the query compare hdid = NULL, which matches no row, so the result is
    // null.
    if (hdid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hdid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfHdid = _cursor.getColumnIndexOrThrow("hdid");
      final int _cursorIndexOfAdid = _cursor.getColumnIndexOrThrow("adid");
      final int _cursorIndexOfVip = _cursor.getColumnIndexOrThrow("vip");
      final int _cursorIndexOfExpireDate = _cursor.getColumnIndexOrThrow("expireDate");
      final UserInfo _result;
      // Only the first row is read. If no row matches, null is returned instead of throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpHdid;
        _tmpHdid = _cursor.getString(_cursorIndexOfHdid);
        final String _tmpAdid;
        _tmpAdid = _cursor.getString(_cursorIndexOfAdid);
        final Boolean _tmpVip;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfVip)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfVip);
        }
        _tmpVip = _tmp == null ? null : _tmp != 0;
        final Long _tmpExpireDate;
        if (_cursor.isNull(_cursorIndexOfExpireDate)) {
          _tmpExpireDate = null;
        } else {
          _tmpExpireDate = _cursor.getLong(_cursorIndexOfExpireDate);
        }
        _result = new UserInfo(_tmpHdid,_tmpAdid,_tmpVip,_tmpExpireDate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the LiveData query, this statement is released right after use because it serves a
      // single call.
      _statement.release();
    }
  }

  @Override
  public void delete(final String hdid) {
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // As with the lookup, a null hdid compares with NULL and deletes no rows, while the
      // transaction still commits.
      if (hdid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, hdid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void insert(final UserInfo... userInfo) {
    __db.beginTransaction();
    try {
      // Hands the whole array to the interface default inside one transaction, so inserting
      // several users is atomic.
      UserInfoDao.DefaultImpls.insert(this, userInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
