/*
 * Binds MainView's view fields in initLayout and sends ten tappable views to onClick. In initData
 * it registers LocalReceiver for the prefixed ACTIONS, hooks the current tab, starts the
 * home-sites loader and builds the news pager. Taps and results switch between the home page and
 * webContainer, and add or pick tabs in whichever list the privacy flag selects, keeping each tab
 * list and its bitmap list the same length. Other screens start with request codes that
 * onActivityResult decodes, AgentWebFragment callbacks drive the progress bar and navigation
 * icons, and onDestroy undoes the receiver and handler work.
 */
package com.tools.dminibrowser.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.add.AddFavoriteActivity;
import com.tools.dminibrowser.ui.activity.setting.DialogSettingActivity;
import com.tools.dminibrowser.ui.activity.splash.PreloadActivity;
import com.tools.dminibrowser.adapter.HomeRecommendAdapter;
import com.tools.dminibrowser.adapter.NewsPagerAdapter;
import com.tools.dminibrowser.model.GestureLockModel;
import com.tools.dminibrowser.ui.activity.search.HomeSearchActivity;
import com.tools.dminibrowser.ui.fragment.AgentWebFragment;
import com.tools.dminibrowser.ui.fragment.NewsFragment;
import com.tools.dminibrowser.ui.views.HorizontalProgressBarWithNumber;
import com.tools.dminibrowser.ui.views.NewsViewPager;
import com.tools.dminibrowser.utils.RecommendLayoutManage;

import ads.manager.AppPrefs;
import ads.manager.DataLoaderHelper;
import ads.manager.FileUtil;
import ads.manager.ToastUtils;
import ads.manager.UrlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser's main screen: the home page (home sites, news) and the tabs of the current mode,
 * each an AgentWebFragment, with the address bar and the bottom bar. MainView holds the screen's
 * logic; this class binds the views, handles the user's taps, results and the app's broadcasts.
 */
public class MainActivity extends MainView implements View.OnClickListener, AgentWebFragment.WebPageListener,
        HomeRecommendAdapter.OnHomeRecommendItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    /** Set by MultiTabActivity before it returns: the tab views are refreshed on resume. */
    public static boolean needsRefresh = false;

    /**
     * initData adds the package prefix to each name and LocalReceiver strips it again, so a new
     * action needs an entry here and a matching case there.
     */
    private static final String[] ACTIONS = {"bookmark_item_click", "bookmark_new_tab", "finish.main", "clear_scale",
            "click_item", "privacy_refresh_close", "privacy_home_quick", "update_weather_action"};

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // All view lookups happen in initLayout; an id missing from activity_main leaves its field
        // null, and a wrong cast there throws ClassCastException at startup.
        initLayout();
    }

    @Override
    protected void initLayout() {
        toolbarLayout = (LinearLayout) findViewById(R.id.ll_toolbar);
        weatherLayout = (LinearLayout) findViewById(R.id.ll_weather);
        weatherIcon = (ImageView) findViewById(R.id.iv_weather);
        temperatureText = (TextView) findViewById(R.id.tv_temperature);
        locationText = (TextView) findViewById(R.id.tv_location);
        menuIconLeft = (ImageView) findViewById(R.id.iv_menu_left);
        menuIconRight = (ImageView) findViewById(R.id.iv_menu_right);
        urlBarLayout = (LinearLayout) findViewById(R.id.ll_url_bar);
        homeLogo = (ImageView) findViewById(R.id.iv_home_logo);
        rotatingIcon = (ImageView) findViewById(R.id.iv_rotate_logo);
        urlInput = (EditText) findViewById(R.id.et_url);
        refreshButton = (ImageView) findViewById(R.id.iv_refresh);
        progressBar = (HorizontalProgressBarWithNumber) findViewById(R.id.pb_progress);
        newsContainer = (FrameLayout) findViewById(R.id.fl_news_top);
        tabContainer = (FrameLayout) findViewById(R.id.fl_tab_container);
        homeLayout = (CoordinatorLayout) findViewById(R.id.cl_home);
        recommendRecyclerView = (RecyclerView) findViewById(R.id.rv_recommend);
        tabLayout = (TabLayout) findViewById(R.id.tl_news);
        newsViewPager = (NewsViewPager) findViewById(R.id.vp_news);
        webContainer = (FrameLayout) findViewById(R.id.fl_web_fragment);
        overlayLayout = (FrameLayout) findViewById(R.id.fl_overlay);
        savingTipLayout = (LinearLayout) findViewById(R.id.ll_saving_tip);
        savingTipText = (TextView) findViewById(R.id.tv_saving_tip);
        homeTipImage = (ImageView) findViewById(R.id.iv_home_tip);
        transitionIcon = (ImageView) findViewById(R.id.iv_transition);
        bottomBarLayout = (LinearLayout) findViewById(R.id.ll_bottom_bar);
        backButton = (ImageView) findViewById(R.id.iv_back);
        forwardButton = (ImageView) findViewById(R.id.iv_forward);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        homeButton = (ImageView) findViewById(R.id.iv_home);
        tabsIcon = (ImageView) findViewById(R.id.iv_tabs);
        tabCountText = (TextView) findViewById(R.id.tv_tab_count);
        tabCountAltText = (TextView) findViewById(R.id.tv_tab_count_alt);
        settingButton = (ImageView) findViewById(R.id.iv_setting);
    }

    @Override
    protected void initListener() {
        // tv_home_search is looked up only here and kept in no field; all ten views share onClick,
        // which tells them apart by id.
        for (View view : new View[]{urlInput, findViewById(R.id.tv_home_search), menuIconLeft, refreshButton,
                closeButton, backButton, forwardButton, homeButton, tabsIcon, settingButton}) {
            view.setOnClickListener(this);
        }
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Handler() binds to the calling thread's looper; onDestroy clears whatever it still
        // holds.
        animHandler = new Handler();
        localReceiver = new LocalReceiver();
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            filter.addAction("com.tools.dminibrowser." + action);
        }
        // Registered here and unregistered in onDestroy, so the two must stay paired:
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(localReceiver, filter);

        initHomeTab();
        // initHomeTab must leave currentFragment non-null, or this call throws
        // NullPointerException.
        currentFragment.setWebPageListener(this);

        // The adapter starts empty; onLoadFinished hands it the tiles once loader 1005 delivers
        // its cursor.
        recommendAdapter = new HomeRecommendAdapter(this, null);
        recommendAdapter.setOnHomeRecommendItemClickListener(this);
        recommendRecyclerView.setLayoutManager(new RecommendLayoutManage(recommendAdapter, this, 4));
        recommendRecyclerView.setAdapter(recommendAdapter);
        // LocalReceiver restarts the loader under the same id 1005 on privacy_home_quick, so the
        // two ids must match.
        LoaderManager.getInstance(this).initLoader(1005, null, this);

        newsFragments = new ArrayList<>();
        String[] types = getResources().getStringArray(R.array.launch_news_types);
        for (String type : types) {
            NewsFragment fragment = new NewsFragment();
            Bundle bundle = new Bundle();
            // Each NewsFragment learns its category only from the "type" argument, one fragment
            // per launch_news_types entry.
            bundle.putString("type", type);
            fragment.setArguments(bundle);
            newsFragments.add(fragment);
        }
        newsPagerAdapter = new NewsPagerAdapter(getSupportFragmentManager(), newsFragments,
                getResources().getStringArray(R.array.launch_news_titles));
        newsViewPager.setAdapter(newsPagerAdapter);
        // setupWithViewPager builds one tab per adapter page, takes tab texts from the adapter's
        // page titles and keeps tab and page selection in sync.
        tabLayout.setupWithViewPager(newsViewPager);

        showHomePage(this);
        // The chosen sites load in the background while the user browses (settings: preload).
        if (AppPrefs.isPreloadEnabled(this)) {
            startActivity(new Intent(this, PreloadActivity.class));
        }
        loadAdTimeConfig();
        trackDailyLaunch(this);
        resetDurationIfNeeded(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // startTime marks when the screen came to the front; onPause passes it to
        // trackBrowseDuration, so each resume-to-pause span is counted once.
        startTime = System.currentTimeMillis();
        updateStatusBar();
        if (needsRefresh) {
            // Clearing the flag before the update makes one return from the tab switcher refresh
            // the count once.
            needsRefresh = false;
            updateTabCount();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        trackBrowseDuration(this, startTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(localReceiver);
        if (animHandler != null) {
            // Passing null removes every pending runnable and message, so nothing queued on
            // animHandler runs after the activity is destroyed.
            animHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_url:
            case R.id.tv_home_search:
            case R.id.iv_menu_left:
                Intent intent = new Intent(this, HomeSearchActivity.class);
                // Top_Url goes along only while a page is shown and the tab has a URL; from the
                // home page the search screen gets none.
                if (webContainer.getVisibility() == View.VISIBLE && currentFragment.getUrl() != null) {
                    intent.putExtra("Top_Url", currentFragment.getUrl());
                }
                // The answer is matched in onActivityResult by result code 87 (or 97) with a
                // non-empty Query, not by this request code.
                startActivityForResult(intent, 87);
                break;
            case R.id.iv_refresh:
                toggleRefreshStop();
                break;
            case R.id.iv_close:
                setStopMode(true);
                currentFragment.getAgentWeb().getLoader().stopLoading();
                break;
            case R.id.iv_back:
                goBack();
                break;
            case R.id.iv_forward:
                goForward();
                break;
            case R.id.iv_home:
                goHome();
                break;
            case R.id.iv_tabs:
                // The switcher shows each tab's last picture: the current one is taken now.
                collectTabTitles();
                // indexOf gives -1 when currentFragment is not in this mode's list; the guard
                // below then leaves the pictures alone.
                int index = currentTabs().indexOf(currentFragment);
                // No picture is taken while the home page covers the tab, so the stored one at
                // that index stays.
                Bitmap snapshot = homeLayout.getVisibility() == View.VISIBLE ? null : FileUtil.captureSnapshot(currentFragment);
                if (index >= 0 && snapshot != null) {
                    // The bitmap list runs parallel to the tab list, index for index, as addTab
                    // keeps by adding one of each.
                    currentBitmaps().set(index, snapshot);
                }
                openMultiTab(this);
                break;
            case R.id.iv_setting:
                // The menu bookmarks the page that is up, if one is.
                Intent menu = new Intent(this, DialogSettingActivity.class);
                // currentWebView() is null while the fragment's AgentWeb is not ready; then no
                // page extras are sent.
                WebView page = webContainer.getVisibility() == View.VISIBLE ? currentWebView() : null;
                if (page != null && page.getUrl() != null) {
                    menu.putExtra("WebUrl", page.getUrl()).putExtra("WebTitle", page.getTitle()).putExtra("IsEnableAddBook", true);
                }
                // onActivityResult handles results 85 and 300 for this request code.
                startActivityForResult(menu, 85);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (webContainer.getVisibility() == View.VISIBLE) {
            // On the home page goBack would do nothing, so handleBackPress takes that case.
            goBack();
        } else {
            handleBackPress(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Works for any request code: a non-empty Query under result code 87 or 97 is loaded. The
        // search screen and the add screen are matched by what they return, not by the code they
        // were started with, and Category goes with the query to UrlUtils.formatUrl.
        if ((resultCode == 87 || resultCode == 97) && data != null && !TextUtils.isEmpty(data.getStringExtra("Query"))) {
            loadUrlFromNotification(this, UrlUtils.formatUrl(this, data.getStringExtra("Query"), data.getStringExtra("Category")));
        } else if (requestCode == 85 && resultCode == 85) {
            // The menu bookmarked the page, or asked to quit (ExitPro) through the privacy clear.
            if (data != null && data.hasExtra("ExitPro")) {
                finish();
            } else {
                ToastUtils.showToast(this, R.string.bookmark_added);
            }
        } else if (requestCode == 85 && resultCode == 300) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (requestCode == 86) {
            // Runs for any result of request code 86, so every return from the tab switcher
            // re-syncs with the mode. added says whether that already created a tab, so ADD_PAGE
            // does not add a second one.
            boolean added = syncTabsWithMode();
            if (resultCode == 86 && data != null) {
                if (data.hasExtra("ADD_PAGE") && !added) {
                    addTab();
                } else if (data.hasExtra("MULTI_SEL_ITEM")) {
                    // MULTI_SEL_ITEM falls back to 0, the first tab; selectTab ignores an index
                    // outside the list.
                    selectTab(data.getIntExtra("MULTI_SEL_ITEM", 0));
                }
            }
        } else if (requestCode == 89 && resultCode == RESULT_OK && !TextUtils.isEmpty(mUrl)) {
            // The lock let the kept site through.
            AppPrefs.setPrivacyNetOpened(this, true);
            // Loads straight into the current tab and records currentUrl, as onPageChanged does
            // for later navigation.
            currentFragment.getAgentWeb().getLoader().loadUrl(mUrl);
            currentUrl = mUrl;
            setLoadingState(true);
            updateToolbarForWeb(this);
        }
    }

    /** Back inside the page, then to the home page. */
    private void goBack() {
        WebView webView = currentWebView();
        // Nothing happens while the home page is up; onBackPressed sends that case to
        // handleBackPress instead.
        if (webContainer.getVisibility() != View.VISIBLE) {
            return;
        }
        // With no history left, or no WebView, back shows the home page instead of leaving the
        // activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            // Icons refresh at once; onPageFinished refreshes them again when the earlier page
            // finishes loading.
            updateNavigationIcons(this);
        } else {
            goHome();
        }
    }

    /** From the home page back to the tab's page, else forward inside the page. */
    private void goForward() {
        WebView webView = currentWebView();
        if (webView == null) {
            return;
        }
        // On the home page, forward returns to the tab's page only if the tab already has a URL; a
        // fresh home tab stays home.
        if (webContainer.getVisibility() != View.VISIBLE) {
            if (webView.getUrl() != null) {
                showWebPage();
            }
        } else if (webView.canGoForward()) {
            webView.goForward();
            updateNavigationIcons(this);
        }
    }

    public void goHome() {
        // The home button, back with no history left, a new tab and a URL-less tab all come home
        // through this pair of calls.
        showHomePage(this);
        updateToolbarForMode(true, this);
    }

    private void showWebPage() {
        // Reveals the tab's page as it is, without reloading, and passes the fragment's URL to
        // setTitle.
        webContainer.setVisibility(View.VISIBLE);
        updateToolbarForWeb(this);
        updateToolbarForMode(false, this);
        setTitle(currentFragment.getUrl());
    }

    private WebView currentWebView() {
        // Null when there is no fragment or its AgentWeb is not created yet; goBack, goForward and
        // the settings tap check for it.
        if (currentFragment == null || currentFragment.getAgentWeb() == null) {
            return null;
        }
        return currentFragment.getAgentWeb().getWebCreator().get();
    }

    private List<AgentWebFragment> currentTabs() {
        // currentBitmaps tests the same flag, so a tab list and its parallel bitmap list are
        // always picked from the same mode.
        return AppPrefs.isPrivacyMode(this) ? privateTabFragments : tabFragments;
    }

    private List<Bitmap> currentBitmaps() {
        return AppPrefs.isPrivacyMode(this) ? privateTabBitmaps : tabBitmaps;
    }

    private void updateTabCount() {
        tabCountText.setText("" + currentTabs().size());
        tabCountAltText.setText("" + currentTabs().size());
    }

    /** A new home tab in the current mode, shown. */
    private void addTab() {
        AgentWebFragment fragment = AgentWebFragment.newInstance(null);
        fragment.setWebPageListener(this);
        // commitNowAllowingStateLoss adds the fragment at once, so it exists before it becomes
        // current. It also does not throw when run after the state is saved, as from a broadcast.
        mFragmentManager.beginTransaction().add(R.id.fl_web_fragment, fragment).commitNowAllowingStateLoss();
        currentTabs().add(fragment);
        // A home_pic placeholder goes in with each tab, keeping the tab and bitmap lists the same
        // length.
        currentBitmaps().add(BitmapFactory.decodeResource(getResources(), R.mipmap.home_pic));
        // currentFragment is switched before showActiveTabFragment and goHome run.
        currentFragment = fragment;
        showActiveTabFragment();
        goHome();
        updateTabCount();
    }

    private void selectTab(int index) {
        List<AgentWebFragment> tabs = currentTabs();
        // Any index outside the list, including -1, is ignored and the current tab stays.
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        currentFragment = tabs.get(index);
        showActiveTabFragment();
        // A tab still tagged home or without a URL opens on the home page; onPageChanged clears
        // the tag once the tab navigates.
        if ("home".equals(currentFragment.getPageTag()) || currentFragment.getUrl() == null) {
            goHome();
        } else {
            showWebPage();
        }
        updateTabCount();
    }

    /** After a mode switch the current tab is one of that mode (a new home tab when it has none). */
    private boolean syncTabsWithMode() {
        // Returns true only when this mode had no tabs and one was created, which lets
        // onActivityResult skip a second addTab.
        List<AgentWebFragment> tabs = currentTabs();
        applyToolbarTheme(this);
        updateHomeButtonColor(this);
        if (tabs.isEmpty()) {
            addTab();
            return true;
        }
        // If the current tab belongs to the other mode, this mode's last tab is selected, e.g.
        // switching into a mode with 3 tabs selects index 2.
        if (!tabs.contains(currentFragment)) {
            selectTab(tabs.size() - 1);
        }
        updateTabCount();
        return false;
    }

    @Override
    public void onRecommendItemClick(int position, String name, String url) {
        loadUrlFromGesture(url, this);
    }

    @Override
    public void onRecommendItemLongClick(int position, String name, String url) {
    }

    @Override
    public void onAddItemClick(int position) {
        // Request code 97; onActivityResult accepts a result code of 97 with a Query as a page to
        // load.
        startActivityForResult(new Intent(this, AddFavoriteActivity.class), 97);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        return DataLoaderHelper.createSitesLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The tile list is rebuilt from scratch on each delivery, so a restart after
        // privacy_home_quick replaces every tile.
        gestureLockModels = new ArrayList<>();
        // A null or empty cursor leaves only the add tile.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // getColumnIndex returns -1 for a missing column and the getter then fails, so the
                // loader's query must include title, favicon, favicon_string and url.
                gestureLockModels.add(new GestureLockModel(cursor.getString(cursor.getColumnIndex("title")),
                        cursor.getBlob(cursor.getColumnIndex("favicon")), cursor.getString(cursor.getColumnIndex("favicon_string")),
                        cursor.getString(cursor.getColumnIndex("url")), -1));
            } while (cursor.moveToNext());
        }
        // the trailing "+" tile that opens AddFavoriteActivity, as on HomeFragment
        gestureLockModels.add(new GestureLockModel("", ""));
        recommendAdapter.setData(gestureLockModels);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onLoadStart() {
        setStopMode(false);
        // A load asked for on the home page shows the page once it starts.
        if (AgentWebFragment.loadFromHome) {
            // loadFromHome is static; clearing it first means only the first load start after a
            // home-page request reveals the page.
            AgentWebFragment.loadFromHome = false;
            webContainer.setVisibility(View.VISIBLE);
            updateToolbarForMode(false, this);
        }
    }

    @Override
    public void onPageChanged(AgentWebFragment fragment, String url) {
        // Any navigation clears the tab's page tag, so selectTab no longer treats it as a home
        // tab.
        fragment.setPageTag(null);
        // Background tabs record nothing; only the current tab updates currentUrl and the title.
        if (fragment == currentFragment) {
            currentUrl = url;
            setTitle(url);
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void onReceivedTitle(String title) {
    }

    @Override
    public void onReceivedError(Boolean data) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        progressBar.setVisibility(View.GONE);
        setStopMode(true);
        stopIconRotation();
        showSavingTip();
        updateNavigationIcons(this);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, boolean isLandscape) {
    }

    /** The app's broadcasts to the main screen. */
    public class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every delivered action carries the prefix, since the filter lists only prefixed
            // names, so the substring leaves the bare name the cases test.
            String action = intent.getAction().substring("com.tools.dminibrowser.".length());
            switch (action) {
                case "bookmark_new_tab":
                    addTab();
                    // fall through: the saved URL opens in the (new) current tab
                case "bookmark_item_click":
                    // The URL comes from AppPrefs' pending URL, not from the broadcast's extras.
                    loadUrlFromNotification(MainActivity.this, AppPrefs.getPendingUrl(context));
                    break;
                case "finish.main":
                    finish();
                    break;
                case "clear_scale":
                    bottomBarLayout.clearAnimation();
                    break;
                case "click_item":
                    animateBottomBarShrink();
                    break;
                case "privacy_refresh_close":
                    // The same resync as after the tab switcher, with a new home tab if this mode
                    // has none.
                    syncTabsWithMode();
                    break;
                case "privacy_home_quick":
                    // Restarting loader 1005 reruns the sites query even when a loader already
                    // exists, so onLoadFinished rebuilds the tiles.
                    LoaderManager.getInstance(MainActivity.this).restartLoader(1005, null, MainActivity.this);
                    break;
                case "update_weather_action":
                    // LatLongitudeService stored new weather: the home page shows it.
                    if (homeLayout.getVisibility() == View.VISIBLE) {
                        loadWeatherData(context);
                    }
                    break;
            }
        }
    }
}
