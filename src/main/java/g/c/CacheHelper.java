/*
 * Clears the web pages' cache through one shared instance, using the app's context, so callers
 * need no context of their own.
 */
package g.c;

import com.tools.dminibrowser.DMiniBrowserApp;

import ads.manager.WebDataCleaner;

/** Another name of WebDataCleaner.clearCache: the web pages' cache. */
public class CacheHelper {
    private static final CacheHelper INSTANCE = new CacheHelper();

    public static CacheHelper getInstance() {
        return INSTANCE;
    }

    public void clearCache() {
        WebDataCleaner.clearCache(DMiniBrowserApp.getContext());
    }
}
