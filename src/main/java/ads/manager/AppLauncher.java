/*
 * Looks up partner packages in a string-array resource and opens one. When the system has no
 * launch intent for the package, it falls back to the market page through ViewUtils.
 */
package ads.manager;

import android.content.Context;
import android.content.Intent;

import com.tools.dminibrowser.DMiniBrowserApp;
import com.tools.dminibrowser.R;

import g.c.ViewUtils;

/** Opens the partner apps the promos advertise: the app when it is installed, else its store page. */
public class AppLauncher {

    /** The package at index of the partner app list (a setting; 1 is the weather app). */
    public static String getAppPackage(int index) {
        // The array is indexed directly, so an index outside its bounds throws
        // ArrayIndexOutOfBoundsException.
        return DMiniBrowserApp.getContext().getResources().getStringArray(R.array.partner_app_packages)[index];
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            ViewUtils.openMarket(context, packageName);
            return;
        }
        // NEW_TASK lets a non-activity Context start the app.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
