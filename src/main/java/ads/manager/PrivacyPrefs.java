/*
 * Reads and writes booleans through AppPrefs.prefs using the static application context, so
 * callers need no Context, but appContext must already be set. Writes use apply, which saves in
 * the background.
 */
package ads.manager;

import android.content.SharedPreferences;

import com.tools.dminibrowser.DMiniBrowserApp;

/** Flags of the privacy statement, kept in the app's preferences file. */
public class PrivacyPrefs {

    private static SharedPreferences prefs() {
        return AppPrefs.prefs(DMiniBrowserApp.appContext);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
