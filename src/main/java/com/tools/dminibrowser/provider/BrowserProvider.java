/*
 * Maps each URI's first path segment to a table through table(), then passes the caller's
 * projection, selection, arguments and sort order straight to SQLite. Queries read from
 * getReadableDatabase(), and changes go through getDatabase().
 */
package com.tools.dminibrowser.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

import ads.manager.DatabaseHelper;

/**
 * The browser's store: content://com.tools.dminibrowser.provider/{bookmarks,history,home_sites},
 * one table each in DatabaseHelper's database. Changes notify the table's URI, so the loaders
 * over it reload.
 */
public class BrowserProvider extends ContentProvider {

    public static final String AUTHORITY = "com.tools.dminibrowser.provider";
    private static final List<String> TABLES = Arrays.asList("bookmarks", "history", "home_sites");

    @Override
    public boolean onCreate() {
        // Returns true without touching the database; DatabaseHelper.getInstance is first reached
        // on the first query or change.
        return true;
    }

    private String table(Uri uri) {
        // Only the first segment counts: a URI ending in history/5 still maps to history, and the
        // 5 is not added to the selection. An empty path gives null, which TABLES does not
        // contain, so it throws like an unknown name.
        String table = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        if (!TABLES.contains(table)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = DatabaseHelper.getInstance(getContext()).getReadableDatabase()
                .query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        // The cursor watches this URI, so a notifyChange on it from insert, delete or update tells
        // loaders over the cursor to reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every table reports a dir type, e.g. history gives
        // vnd.android.cursor.dir/vnd.com.tools.dminibrowser.provider.history.
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = DatabaseHelper.getInstance(getContext()).getDatabase().insert(table(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        // SQLiteDatabase.insert returns -1 when no row is inserted, and that -1 is still appended
        // to the returned URI.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = DatabaseHelper.getInstance(getContext()).getDatabase().delete(table(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = DatabaseHelper.getInstance(getContext()).getDatabase().update(table(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
