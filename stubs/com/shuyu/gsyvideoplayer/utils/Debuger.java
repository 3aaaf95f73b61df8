package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

/** Part of the GSYVideoPlayer replacement: the player's log lines, to Logcat. */
public class Debuger {
    private static final String TAG = "GSYVideoPlayer";

    public static void printfLog(String message) {
        // This stub always logs, while the real Debuger prints only after enable() has been
        // called.
        Log.d(TAG, message);
    }

    public static void printfError(String message) {
        Log.e(TAG, message);
    }
}
