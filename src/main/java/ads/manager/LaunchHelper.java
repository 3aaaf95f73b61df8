/*
 * Sets the static DMiniBrowserApp.appStatus to 1; the context argument is not used.
 */
package ads.manager;

import android.content.Context;

import com.tools.dminibrowser.DMiniBrowserApp;

/** Marks the process as started through the launcher: screens shown later count as a hot start. */
public class LaunchHelper {

    public static void onLaunch(Context context) {
        DMiniBrowserApp.appStatus = 1;
    }
}
