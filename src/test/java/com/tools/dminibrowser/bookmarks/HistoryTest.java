/*
 * Tests the history page of the bookmarks/history screen, using two visits recorded a day apart
 * through DataLoaderHelper. It checks newest-first order and that a tap hands the URL back and
 * closes the screen. It also checks that the long-press menu deletes one entry and that delete-all
 * empties both the store and the list. Store contents are counted straight from queryHistory,
 * while the list is waited on because its rows load in the background.
 */
package com.tools.dminibrowser.bookmarks;

import static com.tools.dminibrowser.bookmarks.Ui.popupView;
import static com.tools.dminibrowser.bookmarks.Ui.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tools.dminibrowser.MainLoop;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.bookmarks.BookmarksHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import ads.manager.AppPrefs;
import ads.manager.DataLoaderHelper;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();
    private BookmarksHistoryActivity activity;

    /** Visits "Old", then a day later "New". */
    private RecyclerView openList() {
        DataLoaderHelper.addHistory(cr, "Old", "https://old.example.com/");
        // Moving the clock a whole day between visits gives the two entries clearly different
        // times, so New must come first.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        DataLoaderHelper.addHistory(cr, "New", "https://new.example.com/");
        activity = Robolectric.buildActivity(BookmarksHistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_history);
        // Both visits must be listed before a test starts indexing rows 0 and 1.
        MainLoop.waitFor(() -> list.getAdapter().getItemCount() == 2);
        return list;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Counts what the history query returns and closes the cursor, so each call leaves nothing
     * open.
     */
    private int historyCount() {
        Cursor cursor = DataLoaderHelper.queryHistory(cr);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void visitedPagesShowNewestFirstAndATapOpensOne() {
        RecyclerView list = openList();
        assertEquals("New", title(list, 0));
        assertEquals("Old", title(list, 1));
        // Taps row 1, so the assertion proves the tapped row's URL is handed back and not simply
        // the newest one.
        row(list, 1).performClick();
        assertEquals("https://old.example.com/", AppPrefs.getPendingUrl(app));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.tools.dminibrowser.bookmark_item_click".equals(i.getAction())));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longPressDeletesOne() {
        RecyclerView list = openList();
        row(list, 0).performLongClick();
        popupView(R.id.tv_his_delete).performClick();
        // The store drops to one entry right after the click. The list follows only once it
        // reloads, and the survivor is the older visit.
        assertEquals(1, historyCount());
        MainLoop.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Old", title(list, 0));
    }

    @Test
    public void deleteAllClearsTheListToTheNoDataView() {
        RecyclerView list = openList();
        // The delete-all button and the no-data view sit two levels above the list, in the page
        // that holds it.
        View page = (View) list.getParent().getParent();
        page.findViewById(R.id.tv_delete_all).performClick();
        assertEquals(0, historyCount());
        MainLoop.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }
}
