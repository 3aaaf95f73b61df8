/*
 * Works directly on the download_records table through a SQLiteDatabase from DatabaseHelper. Rows
 * are found and changed by file name, which the table keeps unique. Inserts and renames replace on
 * conflict, so one file name always keeps a single record.
 */
package ads.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The download records table of DatabaseHelper's database: one row per downloaded file (its name
 * in the download folder, source url, total size). The downloads list shows the files that have
 * a record.
 */
public class DownloadRecordDao {

    /**
     * The table created by DatabaseHelper.onCreate.
     */
    private static final String TABLE = "download_records";

    /** Records a download; a record of the same name is replaced. */
    public static void insert(SQLiteDatabase db, String name, String url, long size) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("url", url);
        values.put("size", size);
        values.put("date", System.currentTimeMillis());
        // On a name clash, CONFLICT_REPLACE deletes the old row and inserts this one, with a new
        // _id and the current date.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** All records, newest first. */
    public static Cursor query(SQLiteDatabase db) {
        // date is the time of the insert, so a re-recorded file moves to the top.
        return db.query(TABLE, null, null, null, null, null, "date DESC");
    }

    /** The record of that name, if any (names are unique). */
    public static Cursor query(SQLiteDatabase db, String name) {
        // The caller closes the returned Cursor.
        return db.query(TABLE, null, "name = ?", new String[]{name}, null, null, null);
    }

    /** The record follows its file's rename; a record of the new name is replaced. */
    public static void rename(SQLiteDatabase db, String name, String newName) {
        ContentValues values = new ContentValues();
        values.put("name", newName);
        // If a record already has newName, it is deleted and this one takes the name; date and
        // size stay as they were.
        db.updateWithOnConflict(TABLE, values, "name = ?", new String[]{name}, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void deleteByName(SQLiteDatabase db, String name) {
        db.delete(TABLE, "name = ?", new String[]{name});
    }

    public static void deleteAll(SQLiteDatabase db) {
        // Empties the table, but the files themselves are not touched.
        db.delete(TABLE, null, null);
    }
}
