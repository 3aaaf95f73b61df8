/*
 * Static pass-throughs to DataLoaderHelper with the arguments unchanged. The class holds no state.
 */
package g.c;

import android.content.ContentResolver;

import ads.manager.DataLoaderHelper;

/** NewMainActivity's name for the bookmark calls of DataLoaderHelper (the browser's store). */
public class BookmarkHelper {

    public static void addBookmark(ContentResolver cr, long id, long folder, String title, String url, boolean replace) {
        DataLoaderHelper.addBookmark(cr, id, folder, title, url, replace);
    }

    public static boolean isBookmarked(ContentResolver cr, String url) {
        return DataLoaderHelper.isBookmarked(cr, url);
    }

    public static void removeBookmark(ContentResolver cr, String url) {
        DataLoaderHelper.removeBookmark(cr, url);
    }

    /**
     * Forwards to DataLoaderHelper.clearHistory, which receives both flags, so bookmarks can be
     * cleared by this call as well.
     */
    public static void clearBrowsingData(ContentResolver cr, boolean history, boolean bookmarks) {
        DataLoaderHelper.clearHistory(cr, history, bookmarks);
    }
}
