/*
 * Implements GpPurchaseDao against a RoomDatabase. An insert goes through a prepared INSERT OR
 * REPLACE adapter inside a transaction, and both reads map gp_purchase rows back to GpPurchase by
 * column name. getPaidPurchases runs its query on the caller's thread and frees the cursor and
 * statement before it returns. getPurchases instead gives a Callable to the invalidation tracker,
 * which reruns it whenever gp_purchase changes, so its statement lives until that Callable is
 * finalized.
 */
package mt.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import mt.database.entity.GpPurchase;

public final class GpPurchaseDao_Impl implements GpPurchaseDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GpPurchase> __insertionAdapterOfGpPurchase;

  public GpPurchaseDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter holds a reusable prepared statement, and bind must fill the placeholders in the
    // column order written in createQuery: 1 purchaseToken, 2 sku, 3 orderId, 4 payed.
    this.__insertionAdapterOfGpPurchase = new EntityInsertionAdapter<GpPurchase>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `gp_purchase` (`purchaseToken`,`sku`,`orderId`,`payed`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GpPurchase value) {
        // Each text column is bound as SQL NULL when its field is null, otherwise as its string.
        if (value.getPurchaseToken() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPurchaseToken());
        }
        if (value.getSku() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSku());
        }
        if (value.getOrderId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOrderId());
        }
        final int _tmp;
        // SQLite has no boolean type, so payed is stored as 1 or 0, which is exactly what the
        // `payed = 1` filter in getPaidPurchases matches.
        _tmp = value.getPayed() ? 1 : 0;
        stmt.bindLong(4, _tmp);
      }
    };
  }

  @Override
  public void insert(final GpPurchase gpPurchase) {
    __db.assertNotSuspendingTransaction();
    // The row is committed only if setTransactionSuccessful is reached; if the insert throws,
    // endTransaction in finally rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfGpPurchase.insert(gpPurchase);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<GpPurchase> getPaidPurchases() {
    // The 0 is the number of bind arguments, since the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM gp_purchase WHERE payed = 1", 0);
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread; false asks for the cursor as is, without a copy, and null means
    // no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is sized from the row count, and no matching rows give an empty list, not null.
      final List<GpPurchase> _result = new ArrayList<GpPurchase>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // Column indexes are found by name, so a missing column throws; payed maps back to a
        // boolean, stored 1 giving true and stored 0 giving false.
        _result.add(new GpPurchase(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "sku")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "orderId")),
            _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "payed")) != 0));
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled statement in finally frees both even when the
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<GpPurchase>> getPurchases() {
    final String _sql = "SELECT * FROM gp_purchase";
    // The statement is acquired once here and reused by every rerun of call(), so it must not be
    // released after a single run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Naming gp_purchase makes any write to that table, such as insert, invalidate the LiveData
    // and rerun call() to post a fresh list; false means the query is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"gp_purchase"}, false, new Callable<List<GpPurchase>>() {
      @Override
      public List<GpPurchase> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each run looks up the column indexes once, before the loop, instead of once for every
          // row.
          final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
          final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
          final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
          final int _cursorIndexOfPayed = CursorUtil.getColumnIndexOrThrow(_cursor, "payed");
          final List<GpPurchase> _result = new ArrayList<GpPurchase>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GpPurchase _item;
            final String _tmpPurchaseToken;
            _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
            final String _tmpSku;
            _tmpSku = _cursor.getString(_cursorIndexOfSku);
            final String _tmpOrderId;
            _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
            final boolean _tmpPayed;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPayed);
            _tmpPayed = _tmp != 0;
            _item = new GpPurchase(_tmpPurchaseToken,_tmpSku,_tmpOrderId,_tmpPayed);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor closes here; the statement stays open for later reruns.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The shared statement goes back to the pool only when the Callable is garbage collected,
        // that is, once the LiveData is no longer referenced.
        _statement.release();
      }
    });
  }
}
