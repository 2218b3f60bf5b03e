package app.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database behind SqlCache: one "db_cache" table of key, data blob, update_time (seconds)
 * and validity (seconds, 0 = never expires).
 */
class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "app_cache.db";
    private static final int DB_VERSION = 1;

    DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS db_cache (key TEXT PRIMARY KEY, data BLOB, "
                + "update_time INTEGER, validity INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS db_cache");
        onCreate(db);
    }
}
