/*
 * Sends every call to Log.i under one tag. The two-string logEvent writes "event: value", and the
 * other overloads first flatten their argument into that value. The static helpers reach the same
 * eagerly built instance or Logcat directly. getInstance ignores its Context.
 */
package ads.manager;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Firebase-style event logging: every event goes to Logcat and nothing else is kept.
 */
public class AnalyticsHelper {
    private static final String TAG = "Analytics";
    private static final AnalyticsHelper INSTANCE = new AnalyticsHelper();

    public static AnalyticsHelper getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String event, String value) {
        Log.i(TAG, event + ": " + value);
    }

    public void logEvent(String event, String value, String label) {
        logEvent(event, value + " " + label);
    }

    public void logEvent(String event, int value) {
        logEvent(event, String.valueOf(value));
    }

    public void logEvent(String event, Bundle params) {
        // String.valueOf prints a null Bundle as "null" instead of throwing.
        logEvent(event, String.valueOf(params));
    }

    public static void log(String event) {
        Log.i(TAG, event);
    }

    public static void logWithTag(String tag, String event) {
        Log.i(TAG, tag + ": " + event);
    }

    public static void sendEvent(String event, String value) {
        INSTANCE.logEvent(event, value);
    }
}
