/*
 * Both methods read a fresh StatFs of the external storage root on each call; used space is the
 * total minus the available bytes.
 */
package ads.manager;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

/**
 * The used space of the storage that holds the downloads, for the file manager's storage bar.
 */
public class StorageHelper {

    /** Used and total size, e.g. "12 GB/32 GB". */
    public static String getSpaceSizeText(Context context) {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long total = statFs.getTotalBytes();
        // Formatter chooses the unit and the number format from the context's locale.
        return Formatter.formatFileSize(context, total - statFs.getAvailableBytes()) + "/"
                + Formatter.formatFileSize(context, total);
    }

    /** The used share as a drawable level, 0 (empty) to 10000 (full). */
    public static int getSpaceLevel(Context context) {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long total = statFs.getTotalBytes();
        // Example: 12 GB used of 32 GB gives 12 × 10000 / 32 = 3750. A zero total gives 0 instead
        // of dividing by zero.
        return total == 0 ? 0 : (int) ((total - statFs.getAvailableBytes()) * 10000 / total);
    }
}
