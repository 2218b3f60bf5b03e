package mt.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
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

import mt.database.entity.AugmentedSkuDetails;

public final class AugmentedSkuDetailsDao_Impl implements AugmentedSkuDetailsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AugmentedSkuDetails> __insertionAdapterOfAugmentedSkuDetails;

  private final SharedSQLiteStatement __preparedStmtOfDeleteGooglePayProduct;

  public AugmentedSkuDetailsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAugmentedSkuDetails = new EntityInsertionAdapter<AugmentedSkuDetails>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `AugmentedSkuDetails` (`sku`,`price`,`currency`,`canPurchase`,`type`,`title`,`description`,`originalJson`,`isDefault`,`payType`,`consumables`,`discount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AugmentedSkuDetails value) {
        bindString(stmt, 1, value.getSku());
        bindString(stmt, 2, value.getPrice());
        bindString(stmt, 3, value.getCurrency());
        stmt.bindLong(4, value.getCanPurchase() ? 1 : 0);
        bindString(stmt, 5, value.getType());
        bindString(stmt, 6, value.getTitle());
        bindString(stmt, 7, value.getDescription());
        bindString(stmt, 8, value.getOriginalJson());
        stmt.bindLong(9, value.isDefault() ? 1 : 0);
        bindString(stmt, 10, value.getPayType());
        stmt.bindLong(11, value.getConsumables() ? 1 : 0);
        bindString(stmt, 12, value.getDiscount());
      }
    };
    this.__preparedStmtOfDeleteGooglePayProduct = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AugmentedSkuDetails WHERE payType = 'googlepay'";
        return _query;
      }
    };
  }

  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  private AugmentedSkuDetails __entityCursorConverter_mtDatabaseEntityAugmentedSkuDetails(Cursor cursor) {
    return new AugmentedSkuDetails(
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "sku")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "price")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "currency")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "canPurchase")) != 0,
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "type")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "title")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "description")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "originalJson")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "isDefault")) != 0,
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "payType")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "consumables")) != 0,
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "discount")));
  }

  @Override
  public void insert(final AugmentedSkuDetails augmentedSkuDetails) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAugmentedSkuDetails.insert(augmentedSkuDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrUpdate(final String sku, final boolean consumables, final String discount, final String type,
      final boolean isDefault, final String payType) {
    __db.beginTransaction();
    try {
      AugmentedSkuDetailsDao.DefaultImpls.insertOrUpdate(this, sku, consumables, discount, type, isDefault, payType);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteGooglePayProduct() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGooglePayProduct.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteGooglePayProduct.release(_stmt);
    }
  }

  @Override
  public LiveData<List<AugmentedSkuDetails>> getSkuDetails() {
    final String _sql = "SELECT * FROM AugmentedSkuDetails";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"AugmentedSkuDetails"}, false, new Callable<List<AugmentedSkuDetails>>() {
      @Override
      public List<AugmentedSkuDetails> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<AugmentedSkuDetails> _result = new ArrayList<AugmentedSkuDetails>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_mtDatabaseEntityAugmentedSkuDetails(_cursor));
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
  public AugmentedSkuDetails getById(final String sku) {
    final String _sql = "SELECT * FROM AugmentedSkuDetails WHERE sku = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sku == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sku);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? __entityCursorConverter_mtDatabaseEntityAugmentedSkuDetails(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
