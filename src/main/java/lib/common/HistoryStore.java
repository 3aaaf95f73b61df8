/*
 * Clears saved history, bookmarks or both through the given ContentResolver by passing both flags
 * unchanged to DataLoaderHelper.clearHistory.
 */
package lib.common;

import android.content.ContentResolver;

import ads.manager.DataLoaderHelper;

/** HomeSearchView's name for clearing the history that its suggestions come from (DataLoaderHelper). */
public class HistoryStore {

    public static void clear(ContentResolver cr, boolean history, boolean bookmarks) {
        DataLoaderHelper.clearHistory(cr, history, bookmarks);
    }
}
