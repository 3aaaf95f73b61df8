package com.just.library;

import android.content.Context;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import java.io.File;

/** Part of the AgentWeb replacement: the WebView's cookies and the folder downloads go to. */
public class AgentWebConfig {

    /** Removes every cookie of the WebViews; the callback (may be null) hears when it is done. */
    public static void removeAllCookies(ValueCallback<Boolean> callback) {
        CookieManager.getInstance().removeAllCookies(callback);
        CookieManager.getInstance().flush();
    }

    /** The app's download folder (external files, Downloads), created when missing. */
    public static String getExternalCachePath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        dir.mkdirs();
        return dir.getPath();
    }
}
