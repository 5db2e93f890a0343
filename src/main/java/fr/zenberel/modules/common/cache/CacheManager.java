/*
 * Keeps the API answers in one process-wide SQLite helper, created by init before any use. Each
 * row holds a key, the raw value and an expiry in milliseconds. read returns an Entry or null, and
 * write inserts or replaces by key. Expiry is only stored here; ApiCache decides what counts as
 * expired.
 */
package fr.zenberel.modules.common.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's cache store: a SQLite database of the API answers, each with its expiry.
 */
public class CacheManager extends SQLiteOpenHelper {

    static final String DATABASE_NAME = "cache.db";
    /**
     * Raising this makes onUpgrade drop the table, losing every entry.
     */
    private static final int DATABASE_VERSION = 1;

    private static CacheManager instance;

    private CacheManager(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * A second call closes the previous helper and opens a new one. Opening the database at once
     * makes table creation happen here rather than on the first read.
     */
    public static synchronized void init(Context context) {
        if (instance != null) {
            instance.close();
        }
        instance = new CacheManager(context);
        instance.getWritableDatabase();
    }

    /**
     * Null until init has run.
     */
    public static CacheManager getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // key is the primary key, so there is at most one row per key.
        db.execSQL("CREATE TABLE cache (key TEXT PRIMARY KEY, value TEXT NOT NULL, expiration INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS cache");
        onCreate(db);
    }

    /** The value kept for the key with its expiry time (ms), or null. */
    public Entry read(String key) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT value, expiration FROM cache WHERE key = ?", new String[] {key})) {
            // The primary key means at most one row matches. The cursor closes with the try block.
            return cursor.moveToFirst() ? new Entry(cursor.getString(0), cursor.getLong(1)) : null;
        }
    }

    public void write(String key, String value, long expiration) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        values.put("expiration", expiration);
        // CONFLICT_REPLACE overwrites the value and expiry of an existing key.
        getWritableDatabase().insertWithOnConflict("cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static final class Entry {
        public final String value;
        public final long expiration;

        Entry(String value, long expiration) {
            this.value = value;
            this.expiration = expiration;
        }
    }

    public void closeDb() {
        close();
    }
}
