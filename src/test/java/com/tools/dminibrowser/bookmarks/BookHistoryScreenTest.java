/*
 * Checks the combined bookmarks-and-history screen through its real views under Robolectric. The
 * two tab labels drive the pager. A privacy tip offering to lock the screen shows until it is
 * dismissed, and its protect button hands off to the gesture lock. Each test builds a fresh
 * activity with open(), so a check on a second instance shows what state the first one kept.
 */
package com.tools.dminibrowser.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.bookmarks.BookmarksHistoryActivity;
import com.tools.dminibrowser.ui.activity.lock.GestureLockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.manager.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class BookHistoryScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs the full create/start/resume lifecycle, so the views exist and their click
     * listeners are wired before a test touches them.
     */
    private BookmarksHistoryActivity open() {
        return Robolectric.buildActivity(BookmarksHistoryActivity.class).setup().get();
    }

    @Test
    public void tabsSwitchThePages() {
        BookmarksHistoryActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.vp_book_his);
        activity.findViewById(R.id.tv_history).performClick();
        // The history label selects pager page 1 and the bookmarks label page 0. History is
        // clicked first, which proves the click moved the pager off its starting page.
        assertEquals(1, pager.getCurrentItem());
        activity.findViewById(R.id.tv_bookmarks).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void privacyTipShowsOnce() {
        BookmarksHistoryActivity first = open();
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_password).getVisibility());
        first.findViewById(R.id.tv_no_thanks).performClick();
        assertEquals(View.GONE, first.findViewById(R.id.ll_password).getVisibility());
        // The second instance starts with the tip hidden, so dismissing it was remembered beyond
        // the first activity and was not only a view change.
        BookmarksHistoryActivity second = open();
        assertEquals(View.GONE, second.findViewById(R.id.ll_password).getVisibility());
        // The lock icon reopens the tip on demand, even after it was dismissed.
        second.findViewById(R.id.fl_lock_pop).performClick();
        assertEquals(View.VISIBLE, second.findViewById(R.id.ll_password).getVisibility());
    }

    @Test
    public void protectLeadsIntoTheLock() {
        BookmarksHistoryActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_lock_pop).getVisibility());
        activity.findViewById(R.id.tv_protect).performClick();
        Intent lock = shadowOf(activity).getNextStartedActivity();
        assertEquals(GestureLockActivity.class.getName(), lock.getComponent().getClassName());
        // The gesture lock is started with the privacy extra. Only the extra's name and its text
        // value are asserted here, not any result from the lock.
        assertEquals("book_history_privacy", lock.getStringExtra("BOOK_HISTORY_PRIVACY"));

        // Once the preference marks the screen as locked, a fresh instance hides the lock icon
        // entirely, so the tip can no longer be reached.
        AppPrefs.setBookHistoryLocked(app, true);
        assertEquals(View.GONE, open().findViewById(R.id.fl_lock_pop).getVisibility());
    }
}
