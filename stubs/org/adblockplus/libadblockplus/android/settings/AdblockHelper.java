package org.adblockplus.libadblockplus.android.settings;

import android.content.Context;

import org.adblockplus.libadblockplus.android.AdBlockListener;
import org.adblockplus.libadblockplus.android.AdblockEngine;
import org.adblockplus.libadblockplus.android.SingleInstanceEngineProvider;

import java.util.Map;

/**
 * Stand-in for the Adblock Plus helper: one per process, init creates an engine that blocks
 * nothing and hands it to the created listeners, so no ad or popup is ever reported.
 */
public class AdblockHelper {
    private static final AdblockHelper INSTANCE = new AdblockHelper();
    private AdblockEngine engine;

    public static AdblockHelper get() {
        return INSTANCE;
    }

    public boolean isInit() {
        return engine != null;
    }

    public AdblockHelper init(Context context, String basePath, boolean developmentBuild, String preferenceName) {
        engine = new AdblockEngine();
        return this;
    }

    /** The bundled lists would be the subscriptions' first content; this engine reads none. */
    public AdblockHelper preloadSubscriptions(String preferenceName, Map<String, Integer> urlToResourceIdMap) {
        return this;
    }

    public AdblockHelper addEngineCreatedListener(SingleInstanceEngineProvider.EngineCreatedListener listener) {
        // Called at once with the current engine, null before init; the library keeps the listener
        // and calls it once an engine exists.
        listener.onAdblockEngineCreated(engine);
        return this;
    }

    public AdblockHelper addEngineDisposedListener(SingleInstanceEngineProvider.EngineDisposedListener listener) {
        // Dropped here, never called.
        return this;
    }

    /** Nothing is ever blocked, so the listener is never called. */
    public void setAdBlockListener(AdBlockListener listener) {
    }
}
