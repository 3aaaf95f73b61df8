/*
 * Answers whether a package is installed by asking the PackageManager for its info and treating
 * NameNotFoundException as "not installed".
 */
package ads.manager;

import android.content.Context;
import android.content.pm.PackageManager;

/** Facts about the apps on the device. */
public class AppUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
