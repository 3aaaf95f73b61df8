/*
 * Wraps every read and write of the bookmarks, history and home-sites tables in ContentResolver
 * calls on three content URIs of BrowserProvider. Lists use CursorLoaders, while edits go straight
 * through the resolver, often as a query followed by an update or an insert. Searches build a LIKE
 * selection whose title and url arguments come from like(). Home sites carry a type, so the
 * recommended lists loaded by load() can be replaced without touching the sites the user added
 * (type 0).
 */
package ads.manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

import com.tools.dminibrowser.provider.BrowserProvider;

/**
 * Reads and writes the browser's store (BrowserProvider): bookmarks, history and home sites.
 * Loaders are CursorLoaders over the provider's URIs, so lists reload when a table changes.
 */
public class DataLoaderHelper {

    /**
     * Each table is a path under the provider's authority; the provider decides which table a path
     * maps to.
     */
    public static final Uri BOOKMARKS_URI = Uri.parse("content://" + BrowserProvider.AUTHORITY + "/bookmarks");
    public static final Uri HISTORY_URI = Uri.parse("content://" + BrowserProvider.AUTHORITY + "/history");
    public static final Uri HOME_SITES_URI = Uri.parse("content://" + BrowserProvider.AUTHORITY + "/home_sites");

    /** Type of the home sites that load() stores from the recommended site lists. */
    public static final int TYPE_RECOMMEND = 4;

    /**
     * Two placeholders, filled in order by the title and url arguments.
     */
    private static final String MATCH = "(title LIKE ? OR url LIKE ?)";
    /**
     * The date breaks ties between urls with the same visit count.
     */
    private static final String MOST_VISITED = "visits DESC, date DESC";

    /**
     * "goo" gives "%goo%" twice. A % or _ inside the condition still acts as a LIKE wildcard.
     */
    private static String[] like(String condition) {
        return new String[]{"%" + condition + "%", "%" + condition + "%"};
    }

    public static CursorLoader createBookmarksLoader(Context context) {
        // Newest first; _id orders bookmarks created in the same millisecond.
        return new CursorLoader(context, BOOKMARKS_URI, null, null, null, "created DESC, _id DESC");
    }

    /** History, newest first. */
    public static CursorLoader createHistoryLoader(Context context) {
        return new CursorLoader(context, HISTORY_URI, null, null, null, "date DESC, _id DESC");
    }

    /** History, most visited first. */
    public static CursorLoader allHistoryLoader(Context context) {
        return new CursorLoader(context, HISTORY_URI, null, null, null, MOST_VISITED);
    }

    /** History whose title or url contains the condition, most visited first. */
    public static CursorLoader queryHistoryLoader(Context context, String condition) {
        return new CursorLoader(context, HISTORY_URI, null, MATCH, like(condition), MOST_VISITED);
    }

    public static CursorLoader createSitesLoader(Context context) {
        // Ordered by _id, which is insertion order.
        return new CursorLoader(context, HOME_SITES_URI, null, null, null, "_id");
    }

    public static CursorLoader byTypeLoader(Context context, int type) {
        // The type is bound as a string argument to the placeholder.
        return new CursorLoader(context, HOME_SITES_URI, null, "type = ?", new String[]{String.valueOf(type)}, "_id");
    }

    public static CursorLoader queryByTypeLoader(Context context, int type, String condition) {
        // Three arguments in placeholder order: the type, then the title pattern and the url
        // pattern.
        return new CursorLoader(context, HOME_SITES_URI, null, "type = ? AND " + MATCH,
                new String[]{String.valueOf(type), "%" + condition + "%", "%" + condition + "%"}, "_id");
    }

    /**
     * Unlike the loaders, this returns a raw Cursor that the caller must close; a null check is
     * needed because query may return null.
     */
    public static Cursor queryHistory(ContentResolver cr) {
        return cr.query(HISTORY_URI, null, null, null, "date DESC, _id DESC");
    }

    /** Records a visit: a known url gets the new title, one more visit and the current date. */
    public static void addHistory(ContentResolver cr, String title, String url) {
        int visits = 0;
        // Only the first matching row's visit count is read.
        Cursor cursor = cr.query(HISTORY_URI, new String[]{"visits"}, "url = ?", new String[]{url}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) visits = cursor.getInt(0);
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        // A url stored with 3 visits is saved with 4; an unknown url is inserted with 1.
        values.put("visits", visits + 1);
        values.put("date", System.currentTimeMillis());
        if (visits > 0) {
            cr.update(HISTORY_URI, values, "url = ?", new String[]{url});
        } else {
            cr.insert(HISTORY_URI, values);
        }
    }

    public static void deleteHistory(ContentResolver cr, String url) {
        cr.delete(HISTORY_URI, "url = ?", new String[]{url});
    }

    /** Empties the history and/or the bookmarks. */
    public static void clearHistory(ContentResolver cr, boolean history, boolean bookmarks) {
        // A null selection deletes every row of the table.
        if (history) cr.delete(HISTORY_URI, null, null);
        if (bookmarks) cr.delete(BOOKMARKS_URI, null, null);
    }

    /**
     * Same as clearHistory under another name.
     */
    public static void deleteAll(ContentResolver cr, boolean history, boolean bookmarks) {
        clearHistory(cr, history, bookmarks);
    }

    /**
     * Saves a bookmark: id >= 0 updates that row; otherwise, with replace, the bookmark of the
     * same url gets the new title; else a new bookmark is added.
     */
    public static void saveBookmark(ContentResolver cr, long id, long folder, String title, String url, boolean replace) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        values.put("folder", folder);
        // Updating by _id leaves created unchanged, so an edited bookmark keeps its place in the
        // newest-first list.
        if (id >= 0) {
            cr.update(BOOKMARKS_URI, values, "_id = ?", new String[]{String.valueOf(id)});
        } else if (!replace || cr.update(BOOKMARKS_URI, values, "url = ?", new String[]{url}) == 0) {
            // created is set only on insert, so bookmarks replaced by url keep their first
            // creation time.
            values.put("created", System.currentTimeMillis());
            cr.insert(BOOKMARKS_URI, values);
        }
    }

    /**
     * Same as saveBookmark under another name.
     */
    public static void addBookmark(ContentResolver cr, long id, long folder, String title, String url, boolean replace) {
        saveBookmark(cr, id, folder, title, url, replace);
    }

    public static void deleteBookmark(ContentResolver cr, String url) {
        cr.delete(BOOKMARKS_URI, "url = ?", new String[]{url});
    }

    /**
     * Same as deleteBookmark under another name.
     */
    public static void removeBookmark(ContentResolver cr, String url) {
        deleteBookmark(cr, url);
    }

    public static boolean isBookmarked(ContentResolver cr, String url) {
        // A null url answers false without querying.
        return url != null && exists(cr, BOOKMARKS_URI, url);
    }

    public static boolean isHomeSiteAdded(ContentResolver cr, String url) {
        return exists(cr, HOME_SITES_URI, url);
    }

    /**
     * Matches on url in any row of the given table, regardless of type or folder.
     */
    private static boolean exists(ContentResolver cr, Uri uri, String url) {
        Cursor cursor = cr.query(uri, new String[]{"_id"}, "url = ?", new String[]{url}, null);
        if (cursor == null) return false;
        boolean found = cursor.getCount() > 0;
        cursor.close();
        return found;
    }

    public static void addHomeSite(ContentResolver cr, String title, String url, String category) {
        // Sites added by the user get type 0, so load(..., true) never removes them.
        insertHomeSite(cr, title, url, category, 0);
    }

    private static void insertHomeSite(ContentResolver cr, String title, String url, String category, int type) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        values.put("category", category);
        values.put("type", type);
        cr.insert(HOME_SITES_URI, values);
    }

    public static void deleteHomeSite(ContentResolver cr, String url) {
        cr.delete(HOME_SITES_URI, "url = ?", new String[]{url});
    }

    /**
     * Stores a recommended site list as home sites. Each entry is "title|url". With replace the
     * recommended sites stored before are removed first; a url already stored is not added again.
     */
    public static void load(Context context, ContentResolver cr, String[] sites, boolean replace) {
        // Only TYPE_RECOMMEND rows are deleted; the user's sites stay.
        if (replace) cr.delete(HOME_SITES_URI, "type = ?", new String[]{String.valueOf(TYPE_RECOMMEND)});
        for (String site : sites) {
            String[] parts = site.split("\\|", 2);
            // The check covers every type and runs after each insert, so a url the user already
            // added, or one repeated in the list, is stored only once.
            if (parts.length == 2 && !isHomeSiteAdded(cr, parts[1].trim())) {
                // Recommended sites are stored with an empty category.
                insertHomeSite(cr, parts[0].trim(), parts[1].trim(), "", TYPE_RECOMMEND);
            }
        }
    }

    /** Drops the stored home sites, which GestureNetService then loads again. */
    public static void resetDatabase(ContentResolver cr) {
        // Without a selection this removes every home site, the user's included.
        cr.delete(HOME_SITES_URI, null, null);
    }
}
