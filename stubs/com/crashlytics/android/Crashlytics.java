package com.crashlytics.android;

import android.util.Log;

/** Stand-in for Crashlytics (no crash service here): a reported exception goes to Logcat. */
public final class Crashlytics {
    private Crashlytics() {
    }

    /**
     * Crashlytics itself records this as a non-fatal report for upload, and this stub sends
     * nothing.
     */
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
