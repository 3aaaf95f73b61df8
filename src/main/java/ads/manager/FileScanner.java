package ads.manager;

import android.content.Context;

import com.tools.dminibrowser.model.DownloadData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Scans the download folder for the file manager: how many files each type has, and the files of
 * one type.
 */
public class FileScanner {

    /** The number of files of each type (FileTypeUtils), as text, indexed by type. */
    public static List<String> scanFiles(Context context, File dir) {
        // getFileType must return a value from 0 to TYPE_COUNT - 1, which is used as an index
        // here.
        int[] counts = new int[FileTypeUtils.TYPE_COUNT];
        for (File file : listFiles(dir)) {
            counts[FileTypeUtils.getFileType(file.getName())]++;
        }
        // Position i holds the count for type i, and types with no files give "0".
        List<String> result = new ArrayList<>();
        for (int count : counts) {
            result.add(String.valueOf(count));
        }
        return result;
    }

    /** The files of the given type, newest first. */
    public static List<DownloadData> scanFiles(Context context, File dir, int type) {
        List<DownloadData> result = new ArrayList<>();
        for (File file : listFiles(dir)) {
            if (FileTypeUtils.getFileType(file.getName()) == type) {
                // Files on disk count as complete: the total is their own length and the progress
                // is 100.
                result.add(toDownloadData(file, dir, file.length(), 100f));
            }
        }
        return result;
    }

    /** A row of the lists: the file (its path goes in the url), its folder and its progress. */
    static DownloadData toDownloadData(File file, File dir, long total, float percentage) {
        DownloadData data = new DownloadData();
        data.setName(file.getName());
        data.setUrl(file.getAbsolutePath());
        data.setPath(dir.getAbsolutePath());
        data.setCurrentLength((int) file.length());
        data.setTotalLength((int) total);
        data.setPercentage(percentage);
        return data;
    }

    private static List<File> listFiles(File dir) {
        List<File> files = new ArrayList<>();
        // listFiles gives null when the folder is missing or is not a folder, which yields an
        // empty list.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Subfolders are skipped and are not scanned.
                if (child.isFile()) files.add(child);
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // b is compared before a, so later modification times come first.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return files;
    }
}
