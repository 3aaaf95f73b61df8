/*
 * Queries the bookmarks content URI through the app's ContentResolver for the title and url
 * columns and wraps each row in a SearchSuggestItem, in cursor order.
 */
package lib.common;

import android.database.Cursor;

import com.tools.dminibrowser.DMiniBrowserApp;
import com.tools.dminibrowser.model.SearchSuggestItem;

import java.util.ArrayList;
import java.util.List;

import ads.manager.DataLoaderHelper;

/** The saved bookmarks as search suggestions, read from the browser's store. */
public class SuggestItemStore {

    public static List<SearchSuggestItem> getItems() {
        List<SearchSuggestItem> items = new ArrayList<>();
        // The projection fixes the column indexes read below: 0 is title and 1 is url.
        Cursor cursor = DMiniBrowserApp.getContext().getContentResolver()
                .query(DataLoaderHelper.BOOKMARKS_URI, new String[]{"title", "url"}, null, null, null);
        // ContentResolver.query can return null, for example when no provider answers; that yields
        // an empty list.
        if (cursor == null) {
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                String title = cursor.getString(0);
                String url = cursor.getString(1);
                // Null columns become empty strings, so code showing these items never meets a
                // null title or url; the last two constructor arguments are left null.
                items.add(new SearchSuggestItem(title == null ? "" : title, url == null ? "" : url, null, null));
            }
        } finally {
            // finally closes the cursor even if reading a row throws.
            cursor.close();
        }
        return items;
    }
}
