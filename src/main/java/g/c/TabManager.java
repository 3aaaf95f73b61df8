/*
 * Keeps one ordered list of tabs of both modes in a single shared instance. Every change is
 * mirrored in the screen's fragments: each tab's web controller is added, shown, hidden or removed
 * with commitAllowingStateLoss. init must come before any tab call, since the fragment manager is
 * needed. destroy drops everything without touching the fragments.
 */
package g.c;

import android.app.Activity;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tools.dminibrowser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * NewMainActivity's tabs: creates, switches, closes and counts the normal and the private tabs
 * (each tab's page is a TabFragment in the screen's fl_container) and keeps one thumbnail of
 * each mode's page.
 */
public class TabManager {
    private static final TabManager INSTANCE = new TabManager();
    /**
     * Normal and private tabs interleaved in creation order; the per-mode lists are filtered from
     * it.
     */
    private final List<BrowserTab> tabs = new ArrayList<>();
    private FragmentManager fragmentManager;
    private BrowserTab currentTab;
    private Bitmap normalThumbnail, privateThumbnail;

    public static TabManager getInstance() {
        return INSTANCE;
    }

    public void init(FragmentManager fragmentManager, Activity activity) {
        // Drops the previous screen's tabs, whose fragments belong to the old fragment manager.
        destroy();
        this.fragmentManager = fragmentManager;
    }

    /**
     * Adds a tab at index (-1: at the end) and shows it as the current tab.
     */
    public BrowserTab createTab(boolean isPrivate, boolean isWebpageFirst, int index, boolean animationEnabled) {
        BrowserTab tab = new BrowserTab(isPrivate, isWebpageFirst, animationEnabled);
        // Out-of-range indexes append. With 3 tabs, index 5 or -1 adds at the end, and index 3
        // also appends through add(3).
        if (index < 0 || index > tabs.size()) {
            tabs.add(tab);
        } else {
            tabs.add(index, tab);
        }
        // commitAllowingStateLoss lets the add run after the state is saved, but such a change is
        // lost on restore.
        fragmentManager.beginTransaction().add(R.id.fl_container, tab.getWebController()).commitAllowingStateLoss();
        setCurrentTab(tab);
        return tab;
    }

    public BrowserTab getCurrentTab() {
        return currentTab;
    }

    /** Shows the tab's page and hides the others. */
    public void setCurrentTab(BrowserTab tab) {
        currentTab = tab;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Walks both modes, so the other mode's pages are hidden too; a tab not in the list leaves
        // every page hidden.
        for (BrowserTab t : tabs) {
            if (t == tab) {
                transaction.show(t.getWebController());
            } else {
                transaction.hide(t.getWebController());
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Removes the tab. When it was the current one, the nearest tab of its mode becomes current,
     * or, with none left, a new home tab of that mode.
     */
    public void closeTab(BrowserTab tab) {
        int index = tabs.indexOf(tab);
        if (index < 0) {
            return;
        }
        tabs.remove(index);
        fragmentManager.beginTransaction().remove(tab.getWebController()).commitAllowingStateLoss();
        // Closing any other tab leaves the current one shown.
        if (tab != currentTab) {
            return;
        }
        BrowserTab next = null;
        // Takes the first same-mode tab at or after the old index, else the last one before it.
        // With [A, B(private), C, D], closing current C (index 2) leaves [A, B, D] and picks D;
        // closing D instead picks C.
        for (BrowserTab t : tabs) {
            if (t.isPrivate() == tab.isPrivate()) {
                next = t;
                if (tabs.indexOf(t) >= index) break;
            }
        }
        if (next == null) {
            // createTab also makes the new tab current.
            createTab(tab.isPrivate(), false, -1, true);
        } else {
            setCurrentTab(next);
        }
    }

    /** Removes every tab; the caller creates the next one. */
    public void clearTabs() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (BrowserTab t : tabs) {
            transaction.remove(t.getWebController());
        }
        transaction.commitAllowingStateLoss();
        tabs.clear();
        // getCurrentTab returns null until the next createTab.
        currentTab = null;
    }

    public List<BrowserTab> getTabs() {
        // The live list: changes made through it skip the fragment transactions.
        return tabs;
    }

    /** The tabs of one mode, in order. */
    public List<BrowserTab> getTabs(boolean isPrivate) {
        // A new list on each call, so holders must ask again after the tabs change.
        List<BrowserTab> list = new ArrayList<>();
        for (BrowserTab t : tabs) {
            if (t.isPrivate() == isPrivate) {
                list.add(t);
            }
        }
        return list;
    }

    public int getTabCount() {
        // Counts only normal tabs, filtering the whole list on each call.
        return getTabs(false).size();
    }

    public int getPrivateTabCount() {
        return getTabs(true).size();
    }

    public Bitmap getNormalThumbnail() {
        return normalThumbnail;
    }

    public void setNormalThumbnail(Bitmap bitmap) {
        normalThumbnail = bitmap;
    }

    public Bitmap getPrivateThumbnail() {
        return privateThumbnail;
    }

    public void setPrivateThumbnail(Bitmap bitmap) {
        privateThumbnail = bitmap;
    }

    /** Forgets the screen's tabs and thumbnails when it is destroyed. */
    public void destroy() {
        tabs.clear();
        currentTab = null;
        fragmentManager = null;
        normalThumbnail = null;
        privateThumbnail = null;
    }
}
