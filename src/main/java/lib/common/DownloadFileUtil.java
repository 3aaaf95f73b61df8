/*
 * Collects every file in a folder by asking FileScanner once for each file type, from 0 up to
 * FileTypeUtils.TYPE_COUNT, and joining all the results into one list.
 */
package lib.common;

import android.content.Context;

import com.tools.dminibrowser.model.DownloadData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ads.manager.FileScanner;
import ads.manager.FileTypeUtils;

/** The files in the download folder. */
public class DownloadFileUtil {

    public static List<DownloadData> listDownloads(Context context, File dir) {
        List<DownloadData> files = new ArrayList<>();
        // Results keep the type order: all files of type 0 come first, then type 1, and so on.
        for (int type = 0; type < FileTypeUtils.TYPE_COUNT; type++) {
            files.addAll(FileScanner.scanFiles(context, dir, type));
        }
        return files;
    }
}
