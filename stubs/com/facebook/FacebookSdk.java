package com.facebook;

import android.content.Context;

import com.tools.dminibrowser.DMiniBrowserApp;

/** Stand-in for the Facebook SDK (not rebuilt): the one call the code makes, the application context. */
public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static Context getApplicationContext() {
        // This stub hands back the app's context with no initialization check, unlike the real
        // SDK, which throws before sdkInitialize.
        return DMiniBrowserApp.getContext();
    }
}
