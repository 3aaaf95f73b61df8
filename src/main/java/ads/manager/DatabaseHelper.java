/*
 * Opens a single SQLite file, browser.db, through a per-application singleton and creates all four
 * tables on first use. Callers get the writable database from getDatabase(), while the provider
 * and DownloadRecordDao run their queries on it.
 */
package ads.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The browser's one database file: the bookmarks, history and home-site tables that
 * BrowserProvider serves, and the download records table that DownloadRecordDao works on.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Shared by all callers and replaced only when the application context differs.
     */
    private static DatabaseHelper instance;
    private final Context context;

    private DatabaseHelper(Context context) {
        // Version 1 and no cursor factory.
        super(context, "browser.db", null, 1);
        this.context = context;
    }

    /** One helper per application (a new application, as in each Robolectric test, gets its own). */
    public static synchronized DatabaseHelper getInstance(Context context) {
        // Compares application contexts by identity, so any Activity of the same application gets
        // the same helper.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        // The first call opens the file, creating it and running onCreate when it does not exist
        // yet.
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only bookmarks have created and folder; only history has visits and date; only
        // home_sites have category and type.
        db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT,"
                + " folder INTEGER DEFAULT 0, created INTEGER)");
        db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT,"
                + " favicon BLOB, favicon_string TEXT, visits INTEGER DEFAULT 1, date INTEGER)");
        db.execSQL("CREATE TABLE home_sites (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT,"
                + " favicon BLOB, favicon_string TEXT, category TEXT, type INTEGER DEFAULT 0)");
        // The UNIQUE name is what lets DownloadRecordDao's replace conflicts swap out a record of
        // the same file name.
        db.execSQL("CREATE TABLE download_records (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE,"
                + " url TEXT, size INTEGER, date INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
