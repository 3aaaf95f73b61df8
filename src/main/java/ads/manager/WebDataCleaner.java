/*
 * Measures the cache folder by walking it recursively and clears it together with the WebView's
 * web storage. Location permissions are cleared separately, and a device with no WebView is
 * tolerated. The downloads list joins each download-record row with the file of the same name in a
 * given folder, and keeps only the rows whose file exists.
 */
package ads.manager;

import android.content.Context;
import android.database.Cursor;
import android.text.format.Formatter;
import android.util.Log;
import android.webkit.GeolocationPermissions;
import android.webkit.WebStorage;

import com.tools.dminibrowser.model.DownloadData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The web data the browser leaves on the device: the cache (the app's cache folder, where the
 * WebView keeps its cache, and the pages' web storage), the pages' location permissions, and the
 * downloads list (files of the download folder that have a download record).
 */
public class WebDataCleaner {

    /** Size of the cache folder, formatted for display (e.g. "1.2 MB"). */
    public static String getCacheSize(Context context) {
        return Formatter.formatFileSize(context, sizeOf(context.getCacheDir()));
    }

    /**
     * A plain file counts its own length. A directory counts the sum of its children, with its own
     * entry size dropped, so an empty directory is 0. If the listing is null, the directory's own
     * length is used.
     */
    private static long sizeOf(File file) {
        long size = file.length();
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            size = 0;
            for (File child : children) size += sizeOf(child);
        }
        return size;
    }

    public static void clearCache(Context context) {
        // Web storage is cleared through the WebView API first, then the cache folder's contents
        // are deleted; the folder itself remains.
        WebStorage.getInstance().deleteAllData();
        FileUtil.deleteAll(context.getCacheDir());
    }

    public static void clearLocationData(Context context) {
        try {
            GeolocationPermissions.getInstance().clearAll();
        } catch (RuntimeException e) {
            // No WebView on this device (or in the Robolectric host): no location data to clear.
            Log.w("WebDataCleaner", "clearLocationData", e);
        }
    }

    /** The recorded downloads found in dir, newest first, with their progress. */
    public static List<DownloadData> scanDownloads(Context context, File dir) {
        List<DownloadData> list = new ArrayList<>();
        Cursor cursor = DownloadRecordDao.query(DatabaseHelper.getInstance(context).getDatabase());
        while (cursor.moveToNext()) {
            // Rows whose file is no longer in dir are skipped, so deleting a file hides it from
            // the list without touching the database.
            File file = new File(dir, cursor.getString(cursor.getColumnIndex("name")));
            if (!file.isFile()) continue;
            // Taking the larger of the recorded size and the file length keeps progress at or
            // below 100. Example: 50 bytes against a recorded 200 gives 25; a record of 0 with a
            // 50-byte file gives 100; both 0 also gives 100.
            long total = Math.max(cursor.getLong(cursor.getColumnIndex("size")), file.length());
            list.add(FileScanner.toDownloadData(file, dir, total, total > 0 ? file.length() * 100f / total : 100f));
        }
        cursor.close();
        return list;
    }

    public static List<DownloadData> getDownloadList(Context context, File dir) {
        // Returns the same list as scanDownloads.
        return scanDownloads(context, dir);
    }
}
