/*
 * Gives the home page the browser-store calls it needs under its own names. Every method hands
 * straight on to DataLoaderHelper with its arguments unchanged, so this class keeps no state.
 */
package app.common;

import android.content.ContentResolver;
import android.content.Context;

import androidx.loader.content.CursorLoader;

import ads.manager.DataLoaderHelper;

/** HomeFragment's name for DataLoaderHelper (the browser's store): history and home sites. */
public class BrowserDataHelper {

    public static void clearHistory(ContentResolver cr, boolean history, boolean bookmarks) {
        // The history and bookmarks flags pass through exactly as given.
        DataLoaderHelper.clearHistory(cr, history, bookmarks);
    }

    /** The most visited pages. */
    public static CursorLoader createBookmarkHistoryLoader(Context context) {
        return DataLoaderHelper.allHistoryLoader(context);
    }

    public static CursorLoader createSearchLoader(Context context, String condition) {
        // The condition reaches DataLoaderHelper.queryHistoryLoader unchanged.
        return DataLoaderHelper.queryHistoryLoader(context, condition);
    }

    public static CursorLoader createRecommendLoader(Context context) {
        return DataLoaderHelper.createSitesLoader(context);
    }

    public static void deleteRecommendSite(ContentResolver cr, String url) {
        DataLoaderHelper.deleteHomeSite(cr, url);
    }
}
