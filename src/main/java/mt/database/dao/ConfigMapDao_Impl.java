package mt.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import mt.database.entity.ConfigMap;

public final class ConfigMapDao_Impl implements ConfigMapDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ConfigMap> __insertionAdapterOfConfigMap;

  private final EntityDeletionOrUpdateAdapter<ConfigMap> __deletionAdapterOfConfigMap;

  private final EntityDeletionOrUpdateAdapter<ConfigMap> __updateAdapterOfConfigMap;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public ConfigMapDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConfigMap = new EntityInsertionAdapter<ConfigMap>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `config_map` (`key`,`value`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConfigMap value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue());
        }
      }
    };
    this.__deletionAdapterOfConfigMap = new EntityDeletionOrUpdateAdapter<ConfigMap>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `config_map` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConfigMap value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    this.__updateAdapterOfConfigMap = new EntityDeletionOrUpdateAdapter<ConfigMap>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `config_map` SET `key` = ?,`value` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConfigMap value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue());
        }
        if (value.getKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getKey());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM config_map";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM config_map WHERE `key` = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ConfigMap configMap) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfConfigMap.insert(configMap);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrUpdate(final ConfigMap configMap) {
    __db.beginTransaction();
    try {
      ConfigMapDao.DefaultImpls.insertOrUpdate(this, configMap);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ConfigMap configMap) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfConfigMap.handle(configMap);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ConfigMap... configMap) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfConfigMap.handleMultiple(configMap);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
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
  public void delete(final String key) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (key == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, key);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public ConfigMap getConfigMap(final String key) {
    final String _sql = "SELECT * FROM config_map WHERE `key` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? new ConfigMap(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "key")),_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "value"))) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<ConfigMap>> getConfigMap() {
    final String _sql = "SELECT * FROM config_map";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"config_map"}, false, new Callable<List<ConfigMap>>() {
      @Override
      public List<ConfigMap> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<ConfigMap> _result = new ArrayList<ConfigMap>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(new ConfigMap(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "key")),_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "value"))));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<ConfigMap> getConfigMapSync() {
    final String _sql = "SELECT * FROM config_map";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ConfigMap> _result = new ArrayList<ConfigMap>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(new ConfigMap(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "key")),_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "value"))));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final ConfigMap... configMap) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfConfigMap.insert(configMap);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
