/*
 * Keeps process-wide statics that screens can read without a Context. onCreate fills in the
 * context and the download directory before any activity starts.
 */
package com.tools.dminibrowser;

import android.app.Application;
import android.content.Context;

import com.just.library.AgentWebConfig;

/**
 * The application: holds the process-wide values that the screens read.
 */
public class DMiniBrowserApp extends Application {
    public static Context appContext;
    /** Set once AppInitializer has run in this process. */
    public static boolean isInitialized;
    /** 1 when the app comes back to the front (a hot start). */
    public static int appStatus;
    /** Where downloads are saved. */
    public static String downloadDirectory;

    public static Context getContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context lives as long as the process, so holding it in a static field
        // keeps no activity alive.
        appContext = getApplicationContext();
        downloadDirectory = AgentWebConfig.getExternalCachePath(this);
    }
}
