/*
 * Created inside the package with a TabFragment built for it and handed this tab. Navigation calls
 * are forwarded to that fragment, while the address, title, icon and snapshot are kept here. The
 * host attaches a Listener, and onResume reports the tab's address to it.
 */
package g.c;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.tools.dminibrowser.ui.fragment.TabFragment;

/**
 * One tab of NewMainActivity: its page is a TabFragment (the home page or the web page). The tab
 * keeps its address, title, icon and mode, and tells its Listener what its page does.
 */
public class BrowserTab {
    /**
     * A static counter shared by all tabs. Ids are 0, 1, 2 in creation order and are never reused.
     */
    private static int nextId = 0;

    /** What a tab tells its host. */
    public interface Listener {
        void onPageLoadStarted(BrowserTab tab, String url);

        void onPageTitleUpdated(BrowserTab tab, String title);

        void onRefreshRequested();

        void onBottomBarChanged(boolean shown, boolean animated);

        /** The home page asks for its other mode (private or normal). */
        void onModeSwitchRequested();
    }

    private final int tabId = nextId++;
    private final boolean isPrivate;
    private final TabFragment fragment;
    private Listener listener;
    private String url = "";
    private String title = "";
    private int icon;
    private View bottomBarView;
    private Bitmap snapshot;

    /**
     * Package-private, so tabs are made only within g.c. The fragment is built here with this tab,
     * and the mode is fixed for the tab's life.
     */
    BrowserTab(boolean isPrivate, boolean isWebpageFirst, boolean animationEnabled) {
        this.isPrivate = isPrivate;
        this.fragment = TabFragment.newInstance(isWebpageFirst, this, animationEnabled);
    }

    /** The page's controller: the TabFragment. */
    public TabFragment getWebController() {
        return fragment;
    }

    public int getTabId() {
        return tabId;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setTabCallback(Listener listener) {
        // setTabCallback and setListener fill the same field.
        setListener(listener);
    }

    public Listener getTabCallback() {
        return listener;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /** A tab has loaded once it has an address. */
    public boolean isLoaded() {
        // The address starts empty and is set by loadUrl or setUrl.
        return !TextUtils.isEmpty(url);
    }

    public void loadUrl(String url) {
        // The address is recorded before the fragment loads, so getUrl and isLoaded reflect it at
        // once.
        this.url = url;
        fragment.loadUrl(url);
    }

    public void reload() {
        fragment.reloadPage();
    }

    public boolean canGoBack() {
        return fragment.canGoBack();
    }

    public void goBack() {
        fragment.goBack();
    }

    public boolean isHomeVisible() {
        return fragment.isHomeShowing();
    }

    public void showHome() {
        fragment.showHomeAndPause();
    }

    /** Leaves the home page's search overlay, if it is open. */
    public void hideHome() {
        // goBack closes the search overlay only while the home page shows it. In any other state
        // nothing happens.
        if (fragment.isHomeShowing() && fragment.isSearchOpen()) {
            fragment.goBack();
        }
    }

    /** True while the search overlay (and its text field) is open. */
    public boolean isInputActive() {
        return fragment.isSearchOpen();
    }

    public void clearFocus() {
        fragment.clearFocus();
    }

    public void addToHome() {
        fragment.addBookmark();
    }

    public void onPause() {
        fragment.pause();
    }

    /** The tab that becomes current reports its address to its host. */
    public void onResume() {
        fragment.resume();
        // Reports even an empty address, so the host refreshes its display for every tab that
        // becomes current.
        if (listener != null) listener.onPageLoadStarted(this, url);
    }

    public void setBottomBarView(View bottomBarView) {
        this.bottomBarView = bottomBarView;
    }

    /** Takes the picture of the page that the tab switcher shows. */
    public void prepareSnapshot() {
        // Only while the fragment is attached. Otherwise the earlier snapshot, possibly null, is
        // kept.
        if (fragment.isAdded()) {
            // The bottom bar view, once set, is captured in place of the fragment's own view.
            snapshot = fragment.captureScreenshot(bottomBarView != null ? bottomBarView : fragment.getView());
        }
    }

    public Bitmap getSnapshot() {
        return snapshot;
    }
}
