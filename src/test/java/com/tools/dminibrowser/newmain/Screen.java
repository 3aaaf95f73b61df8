/*
 * Helpers that start NewMainActivity under Robolectric and drive it like a user: they advance the
 * main looper so posted tasks and timers run, re-enable ButterKnife's debounced clicks, and find
 * views inside the current tab's page, its bottom-menu dialog and its popup windows. Tests call
 * start or open first; the other helpers then reach the tab through TabManager's current tab, so
 * they follow whichever tab the activity made current.
 */
package com.tools.dminibrowser.newmain;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.tools.dminibrowser.MainLoop;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.NewMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import g.c.BrowserTab;
import g.c.TabManager;

/** Drives NewMainActivity as a user would: start it, let its timers run, reach its menus. */
final class Screen {
    private Screen() {
    }

    /**
     * Clicks are re-enabled before building, because a previous screen's last click may have left
     * ButterKnife's static flag off. setClass keeps the intent's action, data and extras, and
     * setup() runs the activity through create, start and resume; then 100 ms lets startup tasks
     * posted to the main loop run.
     */
    static NewMainActivity start(Intent intent) {
        enableClicks();
        intent.setClass(RuntimeEnvironment.getApplication(), NewMainActivity.class);
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class, intent).setup().get();
        idle(100);
        return activity;
    }

    static NewMainActivity start() {
        return start(new Intent());
    }

    /** Starts the screen as Android does for a link, and waits for the page to load. */
    static NewMainActivity open(String url) {
        // The extra 600 ms gives the posted page load time to reach the WebView and update the
        // address bar.
        NewMainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        idle(600);
        return activity;
    }

    /**
     * ButterKnife's click listeners take one click per main-loop turn (a static flag that a posted
     * task sets again): a click lets that task run, and a new screen starts with clicks enabled.
     */
    static void click(View view) {
        view.performClick();
        // Running the main looper right after the click runs the task the click posted, including
        // the one that turns clicks back on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void enableClicks() {
        try {
            // The flag is a static field, so set is called with a null target; a missing or
            // renamed field surfaces as an AssertionError in the test.
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void idle(long millis) {
        // Advances the paused main looper's clock by the given time, running every task that falls
        // due, including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static BrowserTab tab() {
        return TabManager.getInstance().getCurrentTab();
    }

    /** The current tab's page view (home or web). */
    static View page() {
        // The page view holds both the home page and the web page, so callers pick the visible one
        // among its children.
        return tab().getWebController().getView();
    }

    static WebView webView() {
        return find(page(), WebView.class);
    }

    /**
     * Depth-first search that returns the first view of the type that is shown; isShown also needs
     * every ancestor to be visible, so hidden home or web layers are skipped.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A visible view of the current tab's page (home page or web page). */
    static View onPage(int id) {
        View found = findShown(page(), id);
        if (found == null) throw new AssertionError("no visible view " + id);
        return found;
    }

    private static View findShown(View view, int id) {
        // Matches the id only on a shown view, so the same id on a hidden layer of the page is
        // passed over.
        if (view.getId() == id && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findShown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the bottom menu and taps one of its items. */
    static void menu(NewMainActivity activity, int id) {
        click(activity.findViewById(R.id.fl_setting));
        // The bottom menu is a dialog, found as the latest dialog after the tap; the assertion
        // fails if the tap did not show it.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        // 100 ms after the item tap lets any delayed action the item posts run before the caller
        // checks results.
        click(menu.findViewById(id));
        idle(100);
    }

    static View popupView(int id) {
        // Popups are tracked per application, so this returns the most recent one whatever view
        // opened it, and fails if it is already dismissed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    static View row(RecyclerView list, int position) {
        // Scrolling alone does not bind the row; the check is handed to MainLoop.waitFor before
        // itemView is read, since a null holder would throw.
        list.scrollToPosition(position);
        MainLoop.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
