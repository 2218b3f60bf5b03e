/*
 * Process-wide key/value store backed by the SQLite table "db_cache", with a ConcurrentHashMap in
 * front. Typed put and get methods turn values into strings, and the resource-ID variants use a
 * string resource's text as the key. Writes go through putString, which updates the memory map and
 * then stores the bytes with insertWithOnConflict in replace mode. Reads try memory first and then
 * query the table, where a row's validity and update_time columns decide expiry. Every table
 * access pairs openDatabase with closeDatabase, and a shared reference count decides when the one
 * connection is opened and closed.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SqlCache {
    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly constructed
     * object.
     */
    private static volatile SqlCache instance = null;

    private DatabaseHelper helper;
    private SQLiteDatabase database;

    // number of callers currently using the database; it is closed when this drops to zero
    private AtomicInteger refCount = new AtomicInteger();

    private Context context;

    private Map<String, String> memoryCache;

    /**
     * Keeps the application context, which lives as long as the process, rather than the caller's
     * context.
     */
    private SqlCache(Context application) {
        context = application.getApplicationContext();
        helper = new DatabaseHelper(application);
        memoryCache = new ConcurrentHashMap<>();
    }

    /**
     * Only the first call's context is used; later arguments are ignored once the instance exists.
     */
    public static SqlCache getInstance(Context application) {
        if (instance == null) {
            synchronized (SqlCache.class) {
                if (instance == null) {
                    instance = new SqlCache(application);
                }
            }
        }
        return instance;
    }

    /**
     * Opens a writable handle when the count goes from 0 to 1 or no handle exists yet, and
     * otherwise shares the current one. Example: two overlapping reads take the count to 1 (open)
     * then 2 (reuse); their closes take it to 1, then 0, which closes the handle.
     */
    private SQLiteDatabase openDatabase() {
        synchronized (refCount) {
            if (refCount.incrementAndGet() == 1 || database == null) {
                database = helper.getWritableDatabase();
            }
        }
        return database;
    }

    /**
     * Must follow a matching openDatabase; the handle is closed only when the last concurrent user
     * releases it.
     */
    private void closeDatabase() {
        synchronized (refCount) {
            if (refCount.decrementAndGet() == 0) {
                database.close();
            }
        }
    }

    public void putStringRes(@StringRes int strID, String value) {
        putString(context.getString(strID), value);
    }

    public String getStringRes(@StringRes int strID, String defaultValue) {
        String value = getString(context.getString(strID));
        return value == null ? defaultValue : value;
    }

    public boolean putIntRes(@StringRes int strID, int value) {
        return putInt(context.getString(strID), value);
    }

    public int getIntRes(@StringRes int strID, int defaultValue) {
        return getInt(context.getString(strID), defaultValue);
    }

    public boolean putLongRes(@StringRes int strID, long value) {
        return putLong(context.getString(strID), value);
    }

    public long getLongRes(@StringRes int strID, long defaultValue) {
        return getLong(context.getString(strID), defaultValue);
    }

    public boolean putBooleanRes(@StringRes int strID, boolean value) {
        return putBoolean(context.getString(strID), value);
    }

    public boolean getBooleanRes(@StringRes int strID, boolean defaultValue) {
        return getBoolean(context.getString(strID), defaultValue);
    }

    public boolean putBoolean(String key, boolean value) {
        return putString(key, String.valueOf(value));
    }

    /**
     * Boolean.valueOf yields true only for the text "true", ignoring case, and false for anything
     * else stored.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key);
        return value == null ? defaultValue : Boolean.valueOf(value);
    }

    public boolean putInt(String key, int value) {
        return putString(key, String.valueOf(value));
    }

    /**
     * Integer.valueOf throws NumberFormatException if the stored text is not an int, such as a
     * long beyond int range written by putLong.
     */
    public int getInt(String key, int defaultValue) {
        String value = getString(key);
        return value == null ? defaultValue : Integer.valueOf(value);
    }

    public boolean putLong(String key, long value) {
        return putString(key, String.valueOf(value));
    }

    public long getLong(String key, long defaultValue) {
        String value = getString(key);
        return value == null ? defaultValue : Long.valueOf(value);
    }

    /**
     * Synchronized so writes are serialized. A null value removes the memory entry and overwrites
     * the row's data. The memory map is updated even if the database write then fails, and the
     * result is writeData's success flag.
     */
    public synchronized boolean putString(String key, String value) {
        byte[] data;
        if (value == null) {
            memoryCache.remove(key);
            data = "".getBytes();
        } else {
            memoryCache.put(key, value);
            // getBytes and the new String in getString both use the default charset, so text
            // round-trips unchanged.
            data = value.getBytes();
        }
        return writeData(key, data);
    }

    /**
     * Only a non-empty memory value counts as a hit. Values read from the table are not copied
     * into memory, so every miss queries the database again.
     */
    public String getString(String key) {
        String value = memoryCache.get(key);
        if (!TextUtils.isEmpty(value))
            return value;
        byte data[] = readData(key);
        // A missing or expired row, a failed query or a zero-length blob leaves the result null,
        // so callers fall back to their default.
        if (data != null && data.length > 0)
            value = new String(data);
        return value;
    }

    /**
     * Returns null when no row matches, the row has expired, or any exception is thrown; the
     * finally block releases the reference taken by openDatabase even on the early return.
     */
    public byte[] readData(String key) {
        byte[] data = null;
        database = openDatabase();
        try {
           Cursor cursor = database.query(false, "db_cache", null, "key=?", new String[]{key}, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Example: update_time 1000 and validity 60 expire the row once now exceeds
                    // 1060 seconds; at 1061, 1061 - 60 = 1001 > 1000, but at 1060 the 1000 is not
                    // greater, so the row is still valid.
                    int validity = cursor.getInt(cursor.getColumnIndex("validity"));
                    int UpdateTime = cursor.getInt(cursor.getColumnIndex("update_time"));
                    // a non-zero validity (in seconds) marks the entry as expired once it has passed
                    if (validity != 0 && System.currentTimeMillis() / 1000 - validity > UpdateTime) {
                        cursor.close();
                        return null;
                    } else {
                        // A validity of 0 means the row never expires.
                        data = cursor.getBlob(cursor.getColumnIndex("data"));
                    }
                }
                cursor.close();
            }
        } catch (Exception ignore) {
            data = null;
        } finally {
            closeDatabase();
        }
        return data;
    }

    /**
     * Builds a full row and replaces any row with the same key. Because validity is not set, a
     * replaced row does not keep its earlier validity and gets the table's column default. Returns
     * true only for a positive row id; a swallowed exception leaves 0, and an insert error returns
     * -1, so both give false.
     */
    public boolean writeData(String key, byte[] data) {
        ContentValues contentV = new ContentValues();
        contentV.put("key", key);
        contentV.put("data", data);
        // Epoch seconds, truncated to int to match how readData reads update_time.
        contentV.put("update_time", (int) (System.currentTimeMillis() / 1000));
        database = openDatabase();
        long result = 0;
        try {
            result = database.insertWithOnConflict("db_cache", null, contentV, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception ignore) {

        } finally {
            closeDatabase();
        }
        return result > 0;
    }
}
