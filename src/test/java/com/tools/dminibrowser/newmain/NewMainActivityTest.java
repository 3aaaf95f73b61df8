/*
 * Robolectric tests that drive NewMainActivity the way a user would, through the Screen helper:
 * opening links and shared text, the search box, reload and home, the tab switcher, the bottom
 * menu, the exit and clear flows, the rating popup, the VIP discount dot, and BlockActivity. Each
 * test sets any preferences or package-manager entries it needs before Screen starts the activity,
 * because the activity reads them while it starts. Results are checked through views, the shadowed
 * WebView, AppPrefs, DataLoaderHelper queries on the application's ContentResolver, and the queue
 * of started activities.
 */
package com.tools.dminibrowser.newmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.NewMainActivity;
import com.tools.dminibrowser.ui.activity.BlockActivity;
import com.tools.dminibrowser.ui.activity.bookmarks.BookmarksHistoryActivity;
import com.tools.dminibrowser.ui.activity.clear.ClearDialogActivity;
import com.tools.dminibrowser.ui.activity.clear.PrivacyClearActivity;
import com.tools.dminibrowser.ui.activity.download.DownloadFileActivity;
import com.tools.dminibrowser.ui.activity.setting.SecuritySettingActivity;
import com.tools.dminibrowser.ui.activity.setting.SettingActivity;
import com.tools.dminibrowser.ui.activity.vip.VIPActivity;
import com.tools.dminibrowser.ui.activity.vip.VIPDiscount;
import com.tools.dminibrowser.ui.activity.vpn.VPNActivity;
import com.tools.dminibrowser.ui.views.HomeSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ads.manager.AppPrefs;
import ads.manager.DataLoaderHelper;
import g.c.TabManager;

/**
 * Each test gets a fresh Robolectric application, so preferences and stored rows written by one
 * test do not carry into the next.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {
    private static final String URL = "https://example.com/";
    /**
     * Preferences are written and read through this application, the same context the activity's
     * own AppPrefs calls resolve against.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Bookmarks and history are added and counted through this resolver, so assertions see the
     * same rows the activity writes.
     */
    private final ContentResolver cr = app.getContentResolver();

    /** The page itself, as the page engine names it when its load fails. */
    private static final WebResourceRequest PAGE = new WebResourceRequest() {
        // The URL matches the address the tests open, so onReceivedError treats the failure as one
        // for the current page rather than for a subresource.
        public Uri getUrl() { return Uri.parse(URL); }
        // Reporting the main frame is what makes the client react to the error at all; the tests
        // then count reloads.
        public boolean isForMainFrame() { return true; }
        public boolean isRedirect() { return false; }
        public boolean hasGesture() { return false; }
        public String getMethod() { return "GET"; }
        public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
    };

    /**
     * Reads the address bar, which shows the URL until a title arrives and then shows the title.
     */
    private static String address(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_url_title)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns from the queue, so repeated calls check
     * successive launches in order, and a second call for the same launch would see nothing.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Another browser opens web links, so this one is not the default. */
    private void otherBrowserIsDefault() {
        // Registering a resolver for a plain http VIEW intent that points at another package lets
        // the activity see a different default browser, which is what makes it show the
        // set-default prompt on exit.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        // The intent only needs to match on action and data, so any http address serves.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com")), browser);
    }

    private static void openSwitcher(Activity activity) {
        // The switcher opens as a fragment in fl_multi_tabs, and 500 ms of main-loop time lets its
        // transaction and layout finish before cards are read.
        Screen.click(activity.findViewById(R.id.iv_switch_page));
        Screen.idle(500);
    }

    @Test
    public void opensALinkOrSharedTextInTheCurrentTab() {
        NewMainActivity activity = Screen.open(URL);
        assertEquals(URL, address(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_url_title).getVisibility());
        // The link from a VIEW intent is loaded into the WebView itself, not just shown in the
        // bar.
        assertEquals(URL, shadowOf(Screen.webView()).getLastLoadedUrl());

        activity = Screen.start(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "example.org"));
        Screen.idle(600);
        assertEquals("http://example.org", address(activity));

        // Text that is not a lone address becomes a search query: spaces turn into %20, ":" into
        // %3A and "/" into %2F, so the whole sentence, link included, is sent as one query.
        activity = Screen.start(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look at https://news.example/7 now"));
        Screen.idle(600);
        assertEquals("https://www.google.com/search?q=Look%20at%20https%3A%2F%2Fnews.example%2F7%20now", address(activity));
    }

    @Test
    public void searchBoxRefreshAndHomeActOnTheCurrentTab() {
        NewMainActivity activity = Screen.open(URL);
        Screen.click(activity.findViewById(R.id.fl_search_url));
        Screen.idle(500);
        // Tapping the address bar opens the web search overlay prefilled with the current URL.
        EditText field = ((HomeSearchView) Screen.onPage(R.id.ll_web_search_page)).getEt();
        assertEquals(URL, field.getText().toString());
        field.setText("example.net");
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
        WebView web = Screen.webView();
        assertEquals("http://example.net", shadowOf(web).getLastLoadedUrl());

        Screen.menu(activity, R.id.refresh);
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // the error page's own refresh reloads the page too, in the same mode
        Screen.click(Screen.page().findViewById(R.id.fl_oops_fresh));
        assertEquals(2, shadowOf(web).getReloadInvocations());
        // Private mode stays off, so the reloads did not switch the tab into private mode.
        assertFalse(AppPrefs.isPrivateMode(activity));
        // a failed load reloads once by itself; failing again, it waits on the error page
        shadowOf(web).getWebViewClient().onReceivedError(web, PAGE, null);
        shadowOf(web).getWebViewClient().onReceivedError(web, PAGE, null);
        assertEquals(3, shadowOf(web).getReloadInvocations());

        // The home button shows the home page and then hides itself, since it is not needed while
        // home is already showing.
        Screen.click(activity.findViewById(R.id.fl_home_bottom));
        assertTrue(Screen.tab().isHomeVisible());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_home_bottom).getVisibility());
    }

    @Test
    public void backLeavesTheSwitcherThenThePageThenStartsTheExitFlow() {
        // The default-browser prompt only appears when another browser handles links, so this must
        // run before the activity starts.
        otherBrowserIsDefault();
        NewMainActivity activity = Screen.open(URL);
        openSwitcher(activity);
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.fl_multi_tabs));
        // The first back closes the switcher fragment and leaves the web page in place.
        activity.onBackPressed();
        Screen.idle(100);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fl_multi_tabs));
        assertFalse(Screen.tab().isHomeVisible());
        // With no web history, the second back returns the tab to its home page.
        activity.onBackPressed();
        Screen.idle(100);
        assertTrue(Screen.tab().isHomeVisible());
        // A back press on the home page starts the exit flow, and here that flow opens with the
        // set-default popup.
        activity.onBackPressed();
        assertNotNull(Screen.popupView(R.id.tv_go_set_up));
    }

    @Test
    public void tabSwitcherAddsPicksAndClosesTabsAndTheCountAndAddressFollow() {
        NewMainActivity activity = Screen.open(URL);
        TextView count = activity.findViewById(R.id.tv_page_count);
        // The counter starts at "1" for the single tab opened from the link.
        assertEquals("1", count.getText().toString());
        openSwitcher(activity);
        // A new tab opens on its home page and becomes current, so the counter moves to "2".
        Screen.click(activity.findViewById(R.id.iv_new_tab));
        Screen.idle(300);
        assertEquals("2", count.getText().toString());
        assertTrue(Screen.tab().isHomeVisible());
        Screen.tab().loadUrl("https://other.example/");
        Screen.idle(600);
        assertEquals("https://other.example/", address(activity));

        openSwitcher(activity);
        RecyclerView cards = activity.findViewById(R.id.rv_tabs);
        assertEquals(2, cards.getAdapter().getItemCount());
        // Closing card 1, the newer tab, leaves one card; then tapping card 0 brings back the
        // first tab with its URL, and the counter drops back to "1".
        Screen.click(Screen.row(cards, 1).findViewById(R.id.iv_close));
        assertEquals(1, cards.getAdapter().getItemCount());
        Screen.click(Screen.row(cards, 0));
        Screen.idle(300);
        assertEquals(URL, Screen.tab().getUrl());
        assertEquals(URL, address(activity));
        assertEquals("1", count.getText().toString());
    }

    @Test
    public void menuBookmarksThePageOrRemovesIt() {
        NewMainActivity activity = Screen.open(URL);
        WebView web = Screen.webView();
        // The page title replaces the URL in the address bar as soon as the chrome client reports
        // it.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Example");
        assertEquals("Example", address(activity));
        // The same menu item adds the bookmark when it is missing and removes it when it is
        // present, so two taps return to the starting state.
        Screen.menu(activity, R.id.add_book);
        assertTrue(DataLoaderHelper.isBookmarked(cr, URL));
        Screen.menu(activity, R.id.add_book);
        assertFalse(DataLoaderHelper.isBookmarked(cr, URL));
    }

    @Test
    public void menuOpensBookmarksDownloadsSettingsVpnAndExit() {
        NewMainActivity activity = Screen.start();
        // items and screens are parallel arrays, so entry i of one must pair with entry i of the
        // other; the exit item opens ClearDialogActivity.
        int[] items = {R.id.book_history, R.id.download, R.id.setting, R.id.vpn, R.id.iv_home_setting_close};
        Class<?>[] screens = {BookmarksHistoryActivity.class, DownloadFileActivity.class, SettingActivity.class,
                VPNActivity.class, ClearDialogActivity.class};
        for (int i = 0; i < items.length; i++) {
            Screen.menu(activity, items[i]);
            assertEquals(screens[i].getName(), started(activity));
        }
    }

    @Test
    public void trackerBlockingToggleIsSavedAndItsIconFollows() {
        // The toggle is set off before start so the menu tap has a known state to flip.
        AppPrefs.setTrackerBlockEnabled(app, false);
        NewMainActivity activity = Screen.start();
        Screen.menu(activity, R.id.ll_block_tracker);
        assertTrue(AppPrefs.isTrackerBlockEnabled(app));
        // The toast is the tracker label, a space and the "on" string.
        assertEquals(app.getString(R.string.block_trackers) + " " + app.getString(R.string.is_open), ShadowToast.getTextOfLatestToast());
        Screen.click(activity.findViewById(R.id.fl_setting));
        // Reopening the menu shows the selected tracker icon, so the menu reads the saved state
        // each time it is shown.
        ImageView icon = ShadowDialog.getLatestDialog().findViewById(R.id.iv_block_track_status);
        assertEquals(R.mipmap.toolbar_tracker_sel, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void webProtectionOpensBlockActivityWithThePageAndItsCounts() {
        NewMainActivity activity = Screen.open(URL);
        Screen.menu(activity, R.id.web_protect);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BlockActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(URL, intent.getStringExtra("current_url"));
        // A freshly opened page passes zero counts, and -1 as the default would reveal a missing
        // extra.
        assertEquals(0, intent.getIntExtra("block_ad_count", -1));
        assertEquals(0, intent.getIntExtra("auto_jump_count", -1));
    }

    private int historyCount() {
        // Closing the cursor through try-with-resources keeps each count from leaving a cursor
        // open.
        try (android.database.Cursor cursor = DataLoaderHelper.queryHistory(cr)) {
            return cursor.getCount();
        }
    }

    @Test
    public void cleanClearsHistoryAndClosesTheTabsOnlyWhenChecked() {
        NewMainActivity activity = Screen.open(URL);
        // History is added after the page opens, so the clean dialog has an entry to clear.
        DataLoaderHelper.addHistory(cr, "Example", URL);
        Screen.menu(activity, R.id.ll_clean);
        Dialog clean = ShadowDialog.getLatestDialog();
        Screen.click(clean.findViewById(R.id.rb_sel));
        Screen.click(clean.findViewById(R.id.tv_yes));
        // After the first confirm, history is empty but the tab still shows the page, so the tabs
        // stay open.
        assertEquals(0, historyCount());
        assertEquals(URL, Screen.tab().getUrl());

        DataLoaderHelper.addHistory(cr, "Example", URL);
        Screen.menu(activity, R.id.ll_clean);
        // On the second run, rb_sel is clicked again and the confirm also closes the normal tabs:
        // private mode turns on, with zero normal tabs and one private tab, and that private tab
        // still loads pages and updates the bar.
        Screen.click(clean.findViewById(R.id.rb_sel));
        Screen.click(clean.findViewById(R.id.tv_yes));
        assertEquals(0, historyCount());
        assertTrue(AppPrefs.isPrivateMode(app));
        assertTrue(Screen.tab().isPrivate());
        assertEquals(0, TabManager.getInstance().getTabCount());
        assertEquals(1, TabManager.getInstance().getPrivateTabCount());
        Screen.tab().loadUrl("https://other.example/");
        Screen.idle(600);
        assertEquals("https://other.example/", address(activity));
    }

    @Test
    public void exitAsksToSetDefaultOnceThenSavesAndAppliesTheClearChoices() {
        // All four clear choices start unchecked, so the tap on ll_his below is the only change
        // and is seen as turning it on.
        AppPrefs.setHistoryClearChecked(app, false);
        AppPrefs.setCacheClearChecked(app, false);
        AppPrefs.setLocationClearChecked(app, false);
        AppPrefs.setCookiesClearChecked(app, false);
        otherBrowserIsDefault();
        NewMainActivity activity = Screen.start();
        // The first back shows the set-default prompt; the second moves on to the exit popup with
        // its clear choices.
        activity.onBackPressed();
        assertNotNull(Screen.popupView(R.id.tv_go_set_up));
        activity.onBackPressed();
        Screen.click(Screen.popupView(R.id.ll_his));
        assertTrue(AppPrefs.isHistoryClearChecked(app));
        // Exit saves the choices before finishing and hands the actual clearing to
        // PrivacyClearActivity.
        Screen.click(Screen.popupView(R.id.tv_exit));
        assertTrue(activity.isFinishing());
        assertEquals(PrivacyClearActivity.class.getName(), started(activity));
    }

    @Test
    public void withNotAskAgainASecondBackExitsThroughPrivacyClear() {
        // With the prompt marked as shown and not-ask-again set, exit falls back to the "press
        // again" toast and a second back.
        AppPrefs.setDefaultPromptShown(app, true);
        AppPrefs.setNotAskAgain(app, true);
        NewMainActivity activity = Screen.start();
        activity.onBackPressed();
        assertEquals(app.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(PrivacyClearActivity.class.getName(), started(activity));
    }

    @Test
    public void fiveStarsOpenTheStorePageAndTheRatingIsNotAskedAgain() {
        // Six minutes of recorded browsing is enough for the rating popup to appear shortly after
        // start, which is what the test relies on.
        AppPrefs.setBrowseTime(app, 6 * 60 * 1000L);
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "Store";
        // Registering a store that handles the market link for this package lets the five-star
        // submit launch it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        NewMainActivity activity = Screen.start();
        Screen.idle(300);
        Screen.click(Screen.popupView(R.id.iv_star5));
        Screen.click(Screen.popupView(R.id.btn_submit));
        assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(AppPrefs.hasRated(app));

        // A second start with hasRated set shows no rating popup; the latest popup window is still
        // the dismissed one from the first run.
        Screen.start();
        Screen.idle(300);
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void fewerStarsKeepTheFeedbackAndThank() {
        AppPrefs.setBrowseTime(app, 6 * 60 * 1000L);
        NewMainActivity activity = Screen.start();
        Screen.idle(300);
        // Three stars with typed feedback only shows a thank-you toast and starts nothing.
        Screen.click(Screen.popupView(R.id.iv_star3));
        ((EditText) Screen.popupView(R.id.et_tips)).setText("more engines");
        Screen.click(Screen.popupView(R.id.btn_submit));
        assertEquals(app.getString(R.string.thanks_feedback), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void vipOpensVipAndTheDiscountDotOnlyWithinItsHour() {
        // A discount that started 30 minutes ago is inside its hour, so the dot is shown and opens
        // VIPDiscount.
        AppPrefs.setDiscountTime(app, System.currentTimeMillis() - 30 * 60 * 1000L);
        NewMainActivity activity = Screen.start();
        Screen.click(activity.findViewById(R.id.iv_vip));
        assertEquals(VIPActivity.class.getName(), started(activity));
        View dot = activity.findViewById(R.id.iv_discount_dot);
        assertEquals(View.VISIBLE, dot.getVisibility());
        Screen.click(dot);
        assertEquals(VIPDiscount.class.getName(), started(activity));

        // Moving the start two hours back and letting 1100 ms pass makes the dot disappear, so the
        // activity checks the window again at least once in that time.
        AppPrefs.setDiscountTime(app, System.currentTimeMillis() - 2 * 3600 * 1000L);
        Screen.idle(1100);
        assertEquals(View.GONE, dot.getVisibility());
    }

    private BlockActivity block() {
        // A new screen must start with ButterKnife clicks enabled, since a click in the previous
        // screen may have left the static flag off.
        Screen.enableClicks();
        Intent intent = new Intent(app, BlockActivity.class)
                .putExtra("block_ad_count", 3).putExtra("auto_jump_count", 1).putExtra("current_url", URL);
        return Robolectric.buildActivity(BlockActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void blockActivityShowsCountsAndUrlReportsAndUpgradesOrOpensSettings() {
        BlockActivity page = block();
        // Without the block-ad and VIP preferences, the page shows 0 ads blocked even though the
        // intent carries 3, while the jump count 1 and the URL are shown as passed.
        assertEquals("0 " + app.getString(R.string.ads_blocked), text(page, R.id.tv_ad_block));
        assertEquals("1 " + app.getString(R.string.automatic_jump), text(page, R.id.tv_auto_jump));
        assertEquals(app.getString(R.string.on) + ": " + URL, text(page, R.id.tv_current_url));
        Screen.click(page.findViewById(R.id.btn_report));
        assertEquals(app.getString(R.string.reoprt_success), ShadowToast.getTextOfLatestToast());
        // Without VIP, the upgrade button leads to VIPActivity.
        Screen.click(page.findViewById(R.id.btn_upgrade));
        assertEquals(VIPActivity.class.getName(), started(page));

        // With block-ad and VIP on, the passed count of 3 is shown, and the same button opens the
        // security settings instead.
        AppPrefs.setBlockAd(app, true);
        AppPrefs.setVip(app, true);
        page = block();
        assertEquals("3 " + app.getString(R.string.ads_blocked), text(page, R.id.tv_ad_block));
        Screen.click(page.findViewById(R.id.btn_upgrade));
        assertEquals(SecuritySettingActivity.class.getName(), started(page));
    }
}
