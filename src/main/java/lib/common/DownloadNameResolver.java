/*
 * Looks up a file's download record in the app database by the file's name and returns the url
 * column of the first matching row.
 */
package lib.common;

import android.content.Context;
import android.database.Cursor;

import ads.manager.DatabaseHelper;
import ads.manager.DownloadRecordDao;

/** The url a downloaded file came from, by the file's name (its download record). */
public class DownloadNameResolver {
    private final Context context;

    public DownloadNameResolver(Context context) {
        this.context = context;
    }

    /** The url, or null when the file has no record. */
    public String resolveName(String name) {
        // try-with-resources closes the cursor on every path, including when getColumnIndexOrThrow
        // throws because no url column exists.
        try (Cursor record = DownloadRecordDao.query(DatabaseHelper.getInstance(context).getDatabase(), name)) {
            // Only the first row is read; an empty result gives null.
            return record.moveToFirst() ? record.getString(record.getColumnIndexOrThrow("url")) : null;
        }
    }
}
