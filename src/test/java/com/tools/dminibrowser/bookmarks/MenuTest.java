/*
 * Tests the in-browser settings menu, opened for a page whose URL, title and enable-bookmark flag
 * come in the launch intent. Each item is clicked on a fresh menu and judged by what it leaves
 * behind. That means the activity it started, the result code and extras it set, the preferences
 * or bookmark store it changed, and whether it finished. click() bundles the common case of an
 * item that closes the menu after launching something.
 */
package com.tools.dminibrowser.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.bookmarks.BookmarksHistoryActivity;
import com.tools.dminibrowser.ui.activity.clear.ClearDialogActivity;
import com.tools.dminibrowser.ui.activity.clear.PrivacyClearActivity;
import com.tools.dminibrowser.ui.activity.download.DownloadFileActivity;
import com.tools.dminibrowser.ui.activity.lock.GestureLockActivity;
import com.tools.dminibrowser.ui.activity.setting.DialogSettingActivity;
import com.tools.dminibrowser.ui.activity.setting.SettingActivity;
import com.tools.dminibrowser.ui.activity.setting.ThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.manager.AppPrefs;
import ads.manager.DataLoaderHelper;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private static final String URL = "https://example.com/page";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every call builds a new menu from the same intent, so its icons and states reflect whatever
     * earlier clicks stored.
     */
    private DialogSettingActivity open() {
        Intent intent = new Intent(app, DialogSettingActivity.class)
                .putExtra("WebUrl", URL).putExtra("WebTitle", "Example").putExtra("IsEnableAddBook", true);
        return Robolectric.buildActivity(DialogSettingActivity.class, intent).setup().get();
    }

    /**
     * Clicks one item on a fresh menu, asserts that the menu closed, and returns the intent of the
     * activity it launched, or null if none was started.
     */
    private Intent click(int id) {
        DialogSettingActivity menu = open();
        menu.findViewById(id).performClick();
        assertTrue(menu.isFinishing());
        return shadowOf(menu).getNextStartedActivity();
    }

    /**
     * Identifies an icon by the resource id its drawable was created from, as recorded by
     * Robolectric's shadow.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void addsTheCurrentPageToBookmarksOrRemovesIt() {
        DialogSettingActivity menu = open();
        assertEquals(R.mipmap.ic_add_book, icon(menu.findViewById(R.id.add_book)));
        menu.findViewById(R.id.add_book).performClick();
        assertTrue(DataLoaderHelper.isBookmarked(app.getContentResolver(), URL));
        // Adding a bookmark closes the menu with result code 85.
        assertEquals(85, shadowOf(menu).getResultCode());
        assertTrue(menu.isFinishing());

        menu = open();
        ImageView addBook = menu.findViewById(R.id.add_book);
        // The reopened menu shows the added icon for the already bookmarked URL. Tapping it
        // removes the bookmark, restores the add icon and, unlike adding, keeps the menu open.
        assertEquals(R.mipmap.ic_add_ed, icon(addBook));
        addBook.performClick();
        assertFalse(DataLoaderHelper.isBookmarked(app.getContentResolver(), URL));
        assertEquals(R.mipmap.ic_add_book, icon(addBook));
        assertFalse(menu.isFinishing());
    }

    @Test
    public void opensBookmarksAndHistoryThroughTheLockWhenItIsOn() {
        assertEquals(BookmarksHistoryActivity.class.getName(), click(R.id.book_history).getComponent().getClassName());
        // Both the password and the book-history lock must be on before the item goes through the
        // gesture lock instead of straight to the screen.
        AppPrefs.setPasswordEnabled(app, true);
        AppPrefs.setBookHistoryLocked(app, true);
        Intent lock = click(R.id.book_history);
        assertEquals(GestureLockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("book_history_unlock", lock.getStringExtra("BOOK_HISTORY_UNLOCK"));
    }

    @Test
    public void opensDownloadsThemeSettingsAndPrivateSites() {
        // Marks the download point as shown, so the test can prove that opening downloads clears
        // it.
        AppPrefs.setDownloadPointShown(app, true);
        assertEquals(DownloadFileActivity.class.getName(), click(R.id.download).getComponent().getClassName());
        assertFalse(AppPrefs.hasDownloadPoint(app));
        assertEquals(ThemeActivity.class.getName(), click(R.id.theme_color).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), click(R.id.setting).getComponent().getClassName());
        assertEquals(GestureLockActivity.class.getName(), click(R.id.private_sites).getComponent().getClassName());
    }

    @Test
    public void fullScreenAnswers300() {
        // Storage permission is granted first. The full-screen choice is read back from the
        // app_prefs shared preferences, and the menu answers with result code 300.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        DialogSettingActivity menu = open();
        menu.findViewById(R.id.full_screen).performClick();
        assertTrue(app.getSharedPreferences("app_prefs", 0).getBoolean("full_screen", false));
        assertEquals(300, shadowOf(menu).getResultCode());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void quitsThroughTheExitClear() {
        Intent clear = click(R.id.iv_home_setting_close);
        assertEquals(ClearDialogActivity.class.getName(), clear.getComponent().getClassName());
        assertEquals("DialogSettingActivity", clear.getStringExtra("mActivityTag"));

        // With not-ask-again set, closing skips the clear dialog and starts the privacy clear
        // directly. It then finishes with code 85 and an EXIT value under ExitPro.
        AppPrefs.setNotAskAgain(app, true);
        DialogSettingActivity menu = open();
        menu.findViewById(R.id.iv_home_setting_close).performClick();
        assertEquals(PrivacyClearActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertEquals(85, shadowOf(menu).getResultCode());
        assertEquals("EXIT", shadowOf(menu).getResultIntent().getStringExtra("ExitPro"));
    }
}
