package fr.zenberel.modules.common.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's cache store: a SQLite database of the API answers, each with its expiry.
 */
public class CacheManager extends SQLiteOpenHelper {

    static final String DATABASE_NAME = "cache.db";
    private static final int DATABASE_VERSION = 1;

    private static CacheManager instance;

    private CacheManager(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized void init(Context context) {
        if (instance != null) {
            instance.close();
        }
        instance = new CacheManager(context);
        instance.getWritableDatabase();
    }

    public static CacheManager getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE cache (key TEXT PRIMARY KEY, value TEXT NOT NULL, expiration INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS cache");
        onCreate(db);
    }

    public void closeDb() {
        close();
    }
}
