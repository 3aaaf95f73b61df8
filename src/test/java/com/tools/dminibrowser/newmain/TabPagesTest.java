/*
 * Robolectric tests for what a tab's page shows: the home page sites, the most-visited list, the
 * search overlay with suggestions, quick keys and voice input, the search-engine picker, switching
 * between normal and private mode, web history with back, and the lock for addresses on the
 * privacy list. Data goes in through DataLoaderHelper, AppPrefs or the package manager before
 * Screen starts the activity, and views are found among the current tab's visible page layers.
 * Since the WebView does no real loading here, loaded plays the engine's part so the tab sees a
 * page as finished.
 */
package com.tools.dminibrowser.newmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dl7.tag.TagLayout;
import com.sun.net.httpserver.HttpServer;
import com.tools.dminibrowser.MainLoop;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.NewMainActivity;
import com.tools.dminibrowser.ui.activity.add.AddFavoriteActivity;
import com.tools.dminibrowser.ui.activity.lock.GestureLockActivity;
import com.tools.dminibrowser.ui.views.HomeSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import ads.manager.AppPrefs;
import ads.manager.DataLoaderHelper;
import g.c.TabManager;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class TabPagesTest {
    private static final String URL = "https://example.com/";
    private static final String OTHER = "https://other.example/";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();

    private static String address(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_url_title)).getText().toString();
    }

    private int count(Cursor cursor) {
        // Takes ownership of the cursor and closes it after counting, so callers can pass a query
        // result straight in.
        try (Cursor c = cursor) {
            return c.getCount();
        }
    }

    private static HomeSearchView openSearch() {
        // The search box on the home page opens an overlay with its own field, ll_search_page,
        // distinct from the web page's ll_web_search_page.
        Screen.click(Screen.onPage(R.id.tv_center_search));
        Screen.idle(500);
        return (HomeSearchView) Screen.onPage(R.id.ll_search_page);
    }

    @Test
    public void homeShowsTheStoreSitesTapLoadsLongPressDeletesAndAddOpensAddFavorite() {
        // Two stored sites plus one trailing add tile give three rows, so row 2 is the add tile
        // that opens AddFavoriteActivity.
        DataLoaderHelper.addHomeSite(cr, "Example", URL, "");
        DataLoaderHelper.addHomeSite(cr, "Other", OTHER, "");
        NewMainActivity activity = Screen.start();
        RecyclerView sites = (RecyclerView) Screen.onPage(R.id.rv_popular_net);
        MainLoop.waitFor(() -> sites.getAdapter().getItemCount() == 3);
        Screen.click(Screen.row(sites, 2));
        assertEquals(AddFavoriteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A long press puts the grid into edit mode, shown by tv_done; in that mode a tap deletes
        // the site instead of opening it, leaving two rows.
        Screen.row(sites, 1).performLongClick();
        assertEquals(View.VISIBLE, Screen.onPage(R.id.tv_done).getVisibility());
        Screen.click(Screen.row(sites, 1));
        assertFalse(DataLoaderHelper.isHomeSiteAdded(cr, OTHER));
        assertEquals(2, sites.getAdapter().getItemCount());
        Screen.click(Screen.onPage(R.id.tv_done));

        // Row 0 is the first stored site, and tapping it loads that site in the tab, which hides
        // the home page.
        Screen.click(Screen.row(sites, 0));
        Screen.idle(100);
        loaded(Screen.webView(), URL);
        assertEquals(URL, address(activity));
        assertFalse(Screen.tab().isHomeVisible());
    }

    @Test
    public void mostVisitedShowsTheMostVisitedPagesOpensOneAndIsCleared() {
        // Three history rows for two addresses make two list rows, and the address visited twice
        // comes first.
        DataLoaderHelper.addHistory(cr, "Other", OTHER);
        DataLoaderHelper.addHistory(cr, "Example", URL);
        DataLoaderHelper.addHistory(cr, "Example", URL);
        NewMainActivity activity = Screen.start();
        RecyclerView list = (RecyclerView) Screen.onPage(R.id.rv_most_visit);
        MainLoop.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Example", ((TextView) Screen.row(list, 0).findViewById(R.id.tv_history_title)).getText().toString());
        Screen.click(Screen.row(list, 0));
        Screen.idle(100);
        assertEquals(URL, shadowOf(Screen.webView()).getLastLoadedUrl());
        loaded(Screen.webView(), URL);
        // After returning home, the delete icon clears all history, not just the list, as the
        // empty history query shows.
        Screen.click(activity.findViewById(R.id.fl_home_bottom));
        Screen.click(Screen.onPage(R.id.iv_most_visit_delete));
        assertEquals(app.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(DataLoaderHelper.queryHistory(cr)));
    }

    @Test
    public void searchOverlaySuggestsFromTheSuggestServiceAndHistoryAndSearchesASuggestion() throws Exception {
        // Suggestions come from the local HTTP server started here, and finally stops it even when
        // an assertion fails.
        HttpServer server = LocalServer.start(LocalServer.PORT);
        try {
            DataLoaderHelper.addHistory(cr, "Weather report", "https://weather.example/");
            DataLoaderHelper.addHistory(cr, "Example", URL);
            Screen.start();
            HomeSearchView search = openSearch();
            search.getEt().setText("wea");
            TagLayout tags = search.findViewById(R.id.tl_tag_layout);
            // The server's suggestion arrives as a tag, while the history row list holds only
            // "Weather report", the one stored entry matching "wea".
            MainLoop.waitFor(() -> tags.getChildCount() > 0);
            assertEquals("weather", ((TextView) tags.getChildAt(0)).getText().toString());
            RecyclerView rows = search.findViewById(R.id.rv);
            MainLoop.waitFor(() -> rows.getAdapter().getItemCount() == 1);
            // Tapping a suggestion searches with the default engine, giving the plain query URL.
            Screen.click(tags.getChildAt(0));
            Screen.idle(100);
            assertEquals("https://www.google.com/search?q=weather", Screen.tab().getUrl());
        } finally {
            if (server != null) server.stop(0);
        }
    }

    @Test
    public void enginePickerKeepsTheEngineAndATypedQueryUsesIt() {
        Screen.start();
        Screen.click(Screen.onPage(R.id.iv_search_type));
        // The picked engine is saved as "bing", and the home icon changes to match it.
        Screen.click(Screen.popupView(R.id.ll_bing));
        assertEquals("bing", AppPrefs.getSearchEngine(app));
        ImageView engine = (ImageView) Screen.onPage(R.id.iv_search_type);
        assertEquals(R.mipmap.bing_search, shadowOf(engine.getDrawable()).getCreatedFromResId());
        EditText field = openSearch().getEt();
        field.setText("cats");
        // A typed query sent with IME_ACTION_SEARCH then uses the saved engine's search URL.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screen.idle(100);
        assertEquals("https://www.bing.com/search?q=cats", Screen.tab().getUrl());
    }

    @Test
    public void quickKeysAndCursorKeysEditTheTextAndDeleteClearsHistory() {
        DataLoaderHelper.addHistory(cr, "Example", URL);
        Screen.start();
        HomeSearchView search = openSearch();
        EditText field = search.getEt();
        Screen.click(search.findViewById(R.id.tv_www));
        field.getText().append("example.");
        Screen.click(search.findViewById(R.id.tv_com));
        assertEquals("www.example.com", field.getText().toString());
        // The cursor starts at 15, the end of the text; left moves it to 14 and right back to 15.
        Screen.click(search.findViewById(R.id.iv_left));
        assertEquals(14, field.getSelectionStart());
        Screen.click(search.findViewById(R.id.iv_right));
        assertEquals(15, field.getSelectionStart());
        // The delete-all key in the overlay clears stored history, not only the field.
        Screen.click(search.findViewById(R.id.iv_delete_all));
        assertEquals(0, count(DataLoaderHelper.queryHistory(cr)));
    }

    @Test
    public void voiceSearchAsksForTheMicrophoneAndSearchesWhatWasSaid() {
        // The microphone permission and a service answering the recognition interface make speech
        // input available, so the voice button starts the recognizer instead of asking for
        // anything.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ComponentName recognizer = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(app.getPackageManager()).addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        NewMainActivity activity = Screen.start();
        Screen.click(Screen.onPage(R.id.iv_voice));
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        Intent said = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList("cats")));
        // Feeding back "cats" as the first recognition result makes the tab search for it with the
        // default engine.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, said);
        Screen.idle(100);
        assertEquals("https://www.google.com/search?q=cats", shadowOf(Screen.webView()).getLastLoadedUrl());
    }

    @Test
    public void modeButtonSwitchesBetweenNormalAndPrivateHomeAndEachModeKeepsItsTabs() {
        NewMainActivity activity = Screen.start();
        // The toolbar tap switches the whole app into private mode, saved in AppPrefs, and the 800
        // ms wait lets the switch finish before the current tab is read.
        Screen.click(Screen.onPage(R.id.toolbar));
        Screen.idle(800);
        assertTrue(AppPrefs.isPrivateMode(app));
        assertTrue(Screen.tab().isPrivate());
        assertEquals(app.getString(R.string.private_mode), ((TextView) Screen.onPage(R.id.tv_mode)).getText().toString());
        Screen.click(activity.findViewById(R.id.iv_switch_page));
        Screen.idle(500);
        // A new tab opened in private mode adds to the private count, and the counter shows the
        // private tabs.
        Screen.click(activity.findViewById(R.id.iv_new_tab));
        Screen.idle(300);
        assertEquals(2, TabManager.getInstance().getPrivateTabCount());
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_page_count)).getText().toString());

        // Switching back shows normal mode, and the counter shows "1" again.
        Screen.click(Screen.onPage(R.id.toolbar));
        Screen.idle(800);
        assertFalse(AppPrefs.isPrivateMode(app));
        assertEquals(app.getString(R.string.normal_mode), ((TextView) Screen.onPage(R.id.tv_mode)).getText().toString());
        assertEquals(1, TabManager.getInstance().getPrivateTabCount());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_page_count)).getText().toString());
    }

    /** The page engine's side of a load: history entry, start and finish callbacks. */
    private static void loaded(WebView web, String url) {
        // The history entry is pushed before the callbacks, so web.getUrl and back navigation see
        // the page when the client learns it has finished.
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    @Test
    public void tabShowsItsWebPageReportsTheTitleAndBackGoesThroughHistoryThenHome() {
        NewMainActivity activity = Screen.open(URL);
        assertFalse(Screen.tab().isHomeVisible());
        WebView web = Screen.webView();
        loaded(web, URL);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Example");
        assertEquals("Example", address(activity));
        Screen.tab().loadUrl(OTHER);
        // Loading OTHER makes the address bar show its URL, because no title has arrived for it
        // yet.
        loaded(web, OTHER);
        assertEquals(OTHER, address(activity));
        // The first back goes back through web history to URL and stays on the web page; the
        // second, with no history left, shows home.
        activity.onBackPressed();
        assertEquals(URL, web.getUrl());
        assertFalse(Screen.tab().isHomeVisible());
        activity.onBackPressed();
        Screen.idle(100);
        assertTrue(Screen.tab().isHomeVisible());
    }

    @Test
    public void anAddressOnThePrivacyListOpensTheLockFirst() {
        AppPrefs.setPasswordEnabled(app, true);
        // The privacy list is stored as a raw string under "privacy_urls" in the "app_prefs"
        // preferences, so a single address is enough to match it.
        app.getSharedPreferences("app_prefs", 0).edit().putString("privacy_urls", URL).commit();
        NewMainActivity activity = Screen.start();
        EditText field = openSearch().getEt();
        field.setText(URL);
        // With the password enabled, going to a listed address starts GestureLockActivity with the
        // address and the "privacy_net" marker, and the tab stays on home rather than loading it.
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
        Intent lock = shadowOf(activity).getNextStartedActivity();
        assertEquals(GestureLockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("privacy_net", lock.getStringExtra("PRIVACY_NET"));
        assertEquals(URL, lock.getStringExtra("URL"));
        assertTrue(Screen.tab().isHomeVisible());
    }
}
