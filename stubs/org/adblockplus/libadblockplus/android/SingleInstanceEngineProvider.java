package org.adblockplus.libadblockplus.android;

/**
 * Stand-in for the Adblock Plus engine provider: only the listeners told when the engine is
 * created and disposed.
 */
public class SingleInstanceEngineProvider {

    public interface EngineCreatedListener {
        void onAdblockEngineCreated(AdblockEngine engine);
    }

    public interface EngineDisposedListener {
        void onAdblockEngineDisposed();
    }
}
