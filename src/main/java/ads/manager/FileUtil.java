/*
 * Static helpers that share no state beyond one Random. The download-screen checks go through
 * java.io.File, the package manager and the download-record table. The view helpers forward to
 * ViewUtils, or build bitmaps and styled text from resources. Nothing here moves work off the
 * calling thread, so callers choose the thread for the disk and database work.
 */
package ads.manager;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.tools.dminibrowser.R;

import java.io.File;
import java.util.Locale;
import java.util.Random;

import g.c.ViewUtils;

/**
 * File helpers of the download screens (delete, check a download or an apk) and the small view
 * helpers of the main screen (tinted icons, tab snapshot, weather, saved time).
 */
public class FileUtil {

    /**
     * One shared generator for getSavedTime, so successive calls give varying values.
     */
    private static final Random random = new Random();

    /**
     * Directories and missing paths are left alone; only a regular file is deleted.
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }

    /** Deletes everything inside dir; dir itself stays. */
    public static void deleteAll(File dir) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            // The recursion empties a subfolder first, since File.delete removes a directory only
            // when it is empty. A null listing (not a directory, or unreadable) ends that branch
            // at the check above.
            if (child.isDirectory()) deleteAll(child);
            child.delete();
        }
    }

    /** True when the file is an apk the package manager can read. */
    public static boolean isValidApk(Context context, String path) {
        // The package manager parses the archive, and a null PackageInfo means it cannot be read
        // as an apk. A partial or broken download therefore fails here, as does a missing file.
        return path != null && new File(path).isFile()
                && context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }

    /**
     * Validity here means only the apk test, so any file that is not an apk counts as invalid.
     */
    public static boolean isValidFile(Context context, String path) {
        return isValidApk(context, path);
    }

    /** True when the file has a download record and all the bytes it records have arrived. */
    public static boolean isDownloadComplete(Context context, String path) {
        if (path == null || !new File(path).isFile()) return false;
        File file = new File(path);
        // The record is looked up by the file's name only, not its full path.
        Cursor cursor = DownloadRecordDao.query(DatabaseHelper.getInstance(context).getDatabase(), file.getName());
        try {
            // No record gives false. Otherwise the size on disk must reach the recorded size:
            // 5,000 bytes on disk against 8,000 recorded is false. The finally block closes the
            // cursor on both outcomes.
            return cursor.moveToFirst() && file.length() >= cursor.getLong(cursor.getColumnIndex("size"));
        } finally {
            cursor.close();
        }
    }

    /** The fragment's view drawn into a bitmap, or null before it is laid out. */
    public static Bitmap captureSnapshot(Fragment fragment) {
        return ViewUtils.captureView(fragment.getView());
    }

    /** The time an accelerated page saved, e.g. "1.4s". */
    public static String getSavedTime() {
        // nextInt(26) gives 0 to 25, so the result runs from 0.5s to 3.0s; a draw of 9 gives 0.5 +
        // 0.9 = "1.4s". Locale.US keeps the decimal separator a dot.
        return String.format(Locale.US, "%.1fs", 0.5f + random.nextInt(26) / 10f);
    }

    public static void tintImage(Context context, ImageView imageView, int drawableRes, int colorRes) {
        ViewUtils.tintIcon(context, imageView, drawableRes, colorRes);
    }

    public static float dpToPx(Context context, float dp) {
        // Example: 144 dp on a density-3.0 screen is 432 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** The temperature with a degree sign, the number at numberSize px and the sign at signSize px. */
    public static CharSequence formatTemperature(int temperature, Context context, int numberSize, int signSize) {
        String number = String.valueOf(temperature);
        SpannableString text = new SpannableString(number + "°");
        // Both sizes are absolute pixels, not dp. Example: 23 gives "23°", with the number span on
        // 0..2 and the sign span on 2..3.
        text.setSpan(new AbsoluteSizeSpan(numberSize), 0, number.length(), 0);
        text.setSpan(new AbsoluteSizeSpan(signSize), number.length(), text.length(), 0);
        return text;
    }

    /** The icon of a forecast's icon name (clear-day, rain, snow, cloudy...). */
    public static Bitmap getWeatherIcon(Context context, String icon) {
        // Cloudy is the fallback, so null, unknown names and forms such as "partly-cloudy-day" all
        // get it.
        int res = R.mipmap.weather_cloudy;
        // Any name starting with "clear", such as clear-day or clear-night, shows the sunny icon;
        // the other groups need an exact match.
        if (icon != null && icon.startsWith("clear")) {
            res = R.mipmap.weather_sunny;
        } else if ("rain".equals(icon) || "sleet".equals(icon)) {
            res = R.mipmap.weather_rain;
        } else if ("snow".equals(icon)) {
            res = R.mipmap.weather_snow;
        }
        return BitmapFactory.decodeResource(context.getResources(), res);
    }
}
