/*
 * Looks up which package handles http links by default, asks the PackageManager for that app's
 * icon and label, and opens the system screens where the user changes the default. Every lookup is
 * by package name, and a missing package gives null or "" instead of an exception.
 */
package ads.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;

/**
 * The system's default browser: which package opens web links, its icon and label, and the
 * screens where the user changes it. DefaultBrowserHelper and BrowserUtils hand on to it.
 */
public class DefaultBrowserUtils {
    /**
     * Used only as a web link to ask which app views http links.
     */
    private static final String WEB_URL = "http://www.google.com";

    /** The package that opens web links without asking, or "" when there is none. */
    public static String getDefaultBrowserPackage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_URL));
        // MATCH_DEFAULT_ONLY limits resolution to activities that accept CATEGORY_DEFAULT, as a
        // plain link click would.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // With no default the system's chooser ("android") answers.
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            return "";
        }
        return info.activityInfo.packageName;
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // null when the package is not installed.
            return null;
        }
    }

    public static String getAppLabel(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // "" when the package is not installed.
            return "";
        }
    }

    /** Opens the app's details, where its defaults are cleared. */
    public static void openAppDetailsForResult(Activity activity, String packageName, int requestCode) {
        // The package: URI picks the app whose details screen opens.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
        // The result comes back to the Activity's onActivityResult with this requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /** Opens a web link so that the system asks which browser to use, always. */
    public static void setDefaultBrowser(Activity activity) {
        // Nothing is set here directly; the default is whatever the user picks on the screen that
        // opens.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_URL)));
    }
}
