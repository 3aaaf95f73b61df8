/*
 * Routes every event-logging call from the app's screens to AnalyticsHelper.sendEvent, folding any
 * label or key-value pair into the action text. Both getters return one shared instance and ignore
 * their Context, so the class keeps no state of its own. The many method names are synonyms, and
 * each one ends in logEvent(category, action), either directly or through logEventParam.
 */
package app.common;

import android.content.Context;

import ads.manager.AnalyticsHelper;

/**
 * The event log under the names the newer screens call: each call hands on to AnalyticsHelper.
 */
public class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    /**
     * The context is not used, so any value, including null, returns the same instance.
     */
    public static Analytics getInstance(Context context) {
        return INSTANCE;
    }

    public static Analytics get(Context context) {
        return INSTANCE;
    }

    public void logEvent(String category, String action) {
        AnalyticsHelper.sendEvent(category, action);
    }

    public void logEvent(String category, String action, String label) {
        // The label is joined to the action with one space: logEvent("home", "open", "tab") sends
        // the action "open tab".
        logEvent(category, action + " " + label);
    }

    public void logEventAction(String category, String action) {
        logEvent(category, action);
    }

    public void logEventParam(String category, String action, String key, String value) {
        // For example, logEventParam("search", "submit", "engine", "web") sends the action "submit
        // engine=web", and any null part becomes the text "null".
        logEvent(category, action + " " + key + "=" + value);
    }

    public void logEventWithParam(String category, String action, String key, String value) {
        logEventParam(category, action, key, value);
    }

    public void logEventWithParams(String category, String action, String key, String value) {
        logEventParam(category, action, key, value);
    }

    public void logUiEvent(String category, String action) {
        logEvent(category, action);
    }

    public void logUiEventWithValue(String category, String action, String value) {
        logEvent(category, action, value);
    }

    public void sendEvent(String category, String action) {
        logEvent(category, action);
    }

    public void sendEventWithLabel(String category, String action, String label) {
        logEvent(category, action, label);
    }

    public void trackEvent(String category, String action) {
        logEvent(category, action);
    }

    public void trackEventWithLabel(String category, String action, String label) {
        logEvent(category, action, label);
    }

    public void trackEventWithParam(String category, String action, String key, String value) {
        logEventParam(category, action, key, value);
    }
}
