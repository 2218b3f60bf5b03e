/*
 * Implements ProductInfoDao over product_info, whose only column, prodId, is its key. Writes use
 * adapters or shared prepared statements built once in the constructor, and each write runs in a
 * transaction that commits only when setTransactionSuccessful is reached. insertOrUpdate and the
 * vararg insert run the interface's default bodies (DefaultImpls) inside one transaction, so the
 * single-row calls they make commit or roll back together. Reads come in three forms:
 * getProductInfo returns one row or null, getProductListSync runs on the caller's thread, and
 * getProductList is LiveData rerun on each change to product_info.
 */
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

import mt.database.entity.ProductInfo;

public final class ProductInfoDao_Impl implements ProductInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ProductInfo> __insertionAdapterOfProductInfo;

  private final EntityDeletionOrUpdateAdapter<ProductInfo> __deletionAdapterOfProductInfo;

  private final EntityDeletionOrUpdateAdapter<ProductInfo> __updateAdapterOfProductInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public ProductInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProductInfo = new EntityInsertionAdapter<ProductInfo>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, inserting a prodId that is already stored fails with a constraint error
        // and leaves the existing row in place, where the gp_purchase insert would replace it.
        return "INSERT OR ABORT INTO `product_info` (`prodId`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProductInfo value) {
        if (value.getProdId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getProdId());
        }
      }
    };
    this.__deletionAdapterOfProductInfo = new EntityDeletionOrUpdateAdapter<ProductInfo>(__db) {
      @Override
      public String createQuery() {
        // A row is matched by its primary key alone, so only prodId needs binding.
        return "DELETE FROM `product_info` WHERE `prodId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProductInfo value) {
        if (value.getProdId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getProdId());
        }
      }
    };
    this.__updateAdapterOfProductInfo = new EntityDeletionOrUpdateAdapter<ProductInfo>(__db) {
      @Override
      public String createQuery() {
        // The entity's prodId fills both the SET value (index 1) and the WHERE key (index 2), so
        // update touches only the row that already has that key.
        return "UPDATE OR ABORT `product_info` SET `prodId` = ? WHERE `prodId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProductInfo value) {
        if (value.getProdId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getProdId());
        }
        if (value.getProdId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProdId());
        }
      }
    };
    // Each SharedSQLiteStatement keeps one compiled statement, which callers acquire before use
    // and release afterwards.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM product_info";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM product_info WHERE `prodId` = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ProductInfo productInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfProductInfo.insert(productInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrUpdate(final ProductInfo productInfo) {
    // The default body from ProductInfoDao runs inside this transaction, so the DAO calls it makes
    // join it; if an exception escapes, setTransactionSuccessful is skipped and all of its writes
    // roll back.
    __db.beginTransaction();
    try {
      ProductInfoDao.DefaultImpls.insertOrUpdate(this, productInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ProductInfo productInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of changed rows, which is dropped here, so a missing row is not
      // reported as an error.
      __updateAdapterOfProductInfo.handle(productInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ProductInfo... productInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once for each entity inside this single transaction; an
      // empty array deletes nothing and commits an empty transaction.
      __deletionAdapterOfProductInfo.handleMultiple(productInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back to the pool even when the delete fails.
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
  public void delete(final String prodId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    // A null prodId is bound as NULL, and since `prodId = NULL` never matches in SQL, nothing is
    // deleted.
    int _argIndex = 1;
    if (prodId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, prodId);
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
  public ProductInfo getProductInfo(final String prodId) {
    final String _sql = "SELECT * FROM product_info WHERE `prodId` = ?";
    // The 1 reserves one bind argument, for the prodId placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in delete, a null prodId matches no row, so the lookup returns null.
    if (prodId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, prodId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An empty result makes moveToFirst false, giving null; otherwise only the first row is
      // read, which is the only one because prodId is the primary key.
      return _cursor.moveToFirst() ? new ProductInfo(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "prodId"))) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<ProductInfo>> getProductList() {
    final String _sql = "SELECT * FROM product_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Any write through this DAO to product_info invalidates the query, so call() reruns and the
    // LiveData posts the new list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"product_info"}, false, new Callable<List<ProductInfo>>() {
      @Override
      public List<ProductInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<ProductInfo> _result = new ArrayList<ProductInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(new ProductInfo(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "prodId"))));
          }
          return _result;
        } finally {
          // Only the cursor closes here; the statement is reused by later reruns and freed in
          // finalize.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement goes back to the pool only once the Callable is garbage collected.
        _statement.release();
      }
    });
  }

  @Override
  public List<ProductInfo> getProductListSync() {
    final String _sql = "SELECT * FROM product_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An empty table gives an empty list; the capacity comes from the row count.
      final List<ProductInfo> _result = new ArrayList<ProductInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(new ProductInfo(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "prodId"))));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final ProductInfo... productInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All inserts from the default body share one transaction, so one failing row, such as a
      // duplicate prodId under OR ABORT, rolls back the whole batch if its exception escapes.
      ProductInfoDao.DefaultImpls.insert(this, productInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
