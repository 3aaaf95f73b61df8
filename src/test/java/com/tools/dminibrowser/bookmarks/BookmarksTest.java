/*
 * Drives the bookmarks page of the bookmarks/history screen against bookmarks written straight
 * into the content resolver. It covers a tap, the per-row popup menu (share, open in new tab,
 * rename, delete, add to home) and the empty state. openList seeds the data before the activity is
 * built, then waits until the loader-fed adapter holds one row per title/URL pair. menu and sent
 * let each test act and then look for the activity start, broadcast or toast the screen produced.
 */
package com.tools.dminibrowser.bookmarks;

import static com.tools.dminibrowser.bookmarks.Ui.popupView;
import static com.tools.dminibrowser.bookmarks.Ui.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tools.dminibrowser.MainLoop;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.bookmarks.BookmarksHistoryActivity;
import com.tools.dminibrowser.ui.activity.download.RenameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ads.manager.AppPrefs;
import ads.manager.DataLoaderHelper;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {
    private static final String URL = "https://example.com/";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();
    private BookmarksHistoryActivity activity;

    /**
     * Takes title/URL pairs, so an odd-length argument would index past the end. The clock moves
     * one second after each save so every save is stamped later than the one before. That fixes
     * the newest-first order the tests rely on: with ("A", u1, "B", u2), B lands in row 0.
     */
    private RecyclerView openList(String... titleAndUrl) {
        for (int i = 0; i < titleAndUrl.length; i += 2) {
            DataLoaderHelper.saveBookmark(cr, -1, 0, titleAndUrl[i], titleAndUrl[i + 1], true);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        }
        activity = Robolectric.buildActivity(BookmarksHistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_bookmark);
        // The count is waited for rather than asserted because the rows arrive from a background
        // loader. With no arguments it waits for zero rows.
        MainLoop.waitFor(() -> list.getAdapter().getItemCount() == titleAndUrl.length / 2);
        return list;
    }

    /**
     * Always acts on row 0: it clicks that row's more button, then clicks the given item in the
     * popup that button showed.
     */
    private void menu(RecyclerView list, int action) {
        row(list, 0).findViewById(R.id.tv_more).performClick();
        popupView(action).performClick();
    }

    /**
     * Searches every broadcast the application has sent during the test, not just the last one, so
     * an earlier broadcast also counts as a match.
     */
    private boolean sent(String action) {
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    @Test
    public void listShowsTheBookmarksAndATapOpensOne() {
        RecyclerView list = openList("Example", URL);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Example", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());
        row(list, 0).performClick();
        // A tap hands the URL back through the pending-URL preference and a broadcast, then
        // finishes the screen instead of loading the page itself.
        assertEquals(URL, AppPrefs.getPendingUrl(app));
        assertTrue(sent("com.tools.dminibrowser.bookmark_item_click"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyListShowsTheNoDataView() {
        RecyclerView list = openList();
        // The no-data view is a sibling of the list, so it is found through the list's parent.
        View noData = ((View) list.getParent()).findViewById(R.id.ll_no_data);
        MainLoop.waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void menuOpensInNewTabAndShares() {
        RecyclerView list = openList("Example", URL);
        menu(list, R.id.tv_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text is read from the intent wrapped inside the chooser, not from the chooser
        // itself.
        assertEquals(URL, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        menu(list, R.id.tv_open_new_tab);
        assertEquals(URL, AppPrefs.getPendingUrl(app));
        assertTrue(sent("com.tools.dminibrowser.bookmark_new_tab"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuRenamesAndDeletesTheLastOneToTheNoDataView() {
        RecyclerView list = openList("Example", URL);
        menu(list, R.id.tv_rename);
        Intent rename = shadowOf(activity).getNextStartedActivity();
        assertEquals(RenameActivity.class.getName(), rename.getComponent().getClassName());
        assertEquals("Example", rename.getStringExtra("BookMarks"));
        // Feeds back the rename screen's answer as if it had returned, with request code 33 and
        // the new title under the bookTitle extra. The row changes asynchronously, so its text is
        // waited for.
        shadowOf(activity).receiveResult(rename, 33, new Intent().putExtra("bookTitle", "Renamed"));
        MainLoop.waitFor(() -> "Renamed".equals(((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString()));

        menu(list, R.id.tv_delete);
        // The bookmark is gone from the provider right after the click, while the list empties
        // only after it reloads.
        assertFalse(DataLoaderHelper.isBookmarked(cr, URL));
        MainLoop.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.ll_no_data).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void addToHomeAddsOnceAndSkipsTheBuiltInSites() {
        // Newest first: Example is row 0, Facebook row 1.
        RecyclerView list = openList("Facebook", "https://m.facebook.com/", "Example", URL);
        menu(list, R.id.tv_add_home);
        assertTrue(DataLoaderHelper.isHomeSiteAdded(cr, URL));
        menu(list, R.id.tv_add_home);
        assertEquals(app.getString(R.string.do_not_add_again), ShadowToast.getTextOfLatestToast());
        // Counts the home-sites rows for this URL to prove the second tap added no duplicate.
        Cursor sites = cr.query(DataLoaderHelper.HOME_SITES_URI, null, "url = ?", new String[]{URL}, null);
        assertEquals(1, sites.getCount());
        sites.close();

        // Listing the second row's site in the site-names preference makes it count as built in.
        // Adding it then gives the same toast and writes nothing.
        AppPrefs.setSiteNames(app, "Facebook");
        // Clears the earlier toast so the assertion below can only see a toast raised by this tap.
        ShadowToast.reset();
        row(list, 1).findViewById(R.id.tv_more).performClick();
        popupView(R.id.tv_add_home).performClick();
        assertEquals(app.getString(R.string.do_not_add_again), ShadowToast.getTextOfLatestToast());
        assertFalse(DataLoaderHelper.isHomeSiteAdded(cr, "https://m.facebook.com/"));
    }
}
