/*
 * Returns DMiniBrowserApp.downloadDirectory as it stands at the moment of the call.
 */
package lib.common;

import android.content.Context;

import com.tools.dminibrowser.DMiniBrowserApp;

/** Where downloads are saved. */
public class StoragePathUtil {

    public static String getDownloadPath(Context context) {
        return DMiniBrowserApp.downloadDirectory;
    }
}
