/*
 * Shrinks the activity to a one-pixel window, loads the saved sites through loader 99, and opens
 * every site url not yet recorded as preloaded in its own AgentWeb view. The loader callback
 * rebuilds `sites` (selected default sites first, then cursor rows) and calls `openSites`, which
 * calls `setUrl` for each url that passes. All the views share `mWebViewClient`. When a page
 * finishes, the client records the url in the comma-joined preloaded-urls preference, so later
 * runs skip it.
 */
package com.tools.dminibrowser.ui.activity.splash;

import android.database.Cursor;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.bestgo.adsplugin.ads.activity.ShowAdFilter;
import com.just.library.AgentWeb;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.GestureLockModel;

import ads.manager.AnalyticsHelper;
import ads.manager.AppPrefs;
import ads.manager.DataLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity shown as a 1x1 window that loads the saved site urls (and the selected
 * default sites) in a WebView, remembering each url once it has finished loading.
 */
public class PreloadActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks, ShowAdFilter {

    /**
     * Parent layout for every AgentWeb view; each `setUrl` call adds another WebView to this same
     * container.
     */
    private LinearLayout fragmentContainer;
    private List<GestureLockModel> sites;

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // The check is a substring test on the whole joined string, so a url contained in any
            // stored entry also counts as recorded.
            if (!AppPrefs.getPreloadedUrls(PreloadActivity.this).contains(url)) {
                AppPrefs.setPreloadedUrls(PreloadActivity.this, AppPrefs.getPreloadedUrls(PreloadActivity.this) + "," + url);
            }
            webView.destroy();
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logs an analytics event each time this screen is created.
        AnalyticsHelper.getInstance(this).logEvent("预加载界面_show", "显示");


        // Window attributes are set to a single pixel at the top-left, so the pages load while the
        // activity covers almost no screen.
        Window window = getWindow();
        // Set on the left top
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        // Place the window at the origin with a size of 1x1
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);

        setContentView(R.layout.activity_preload_layout);
        // Init view component.
        fragmentContainer = (LinearLayout) findViewById(R.id.ll_fragment);

        // Init data arrays.
        sites = new ArrayList<>();

        // Results arrive asynchronously in `onLoadFinished`, so `sites` stays empty until then.
        startSitesLoader();

    }

    /**
     * Every remaining url starts loading at once. The preference is written only when a page
     * finishes, so a url listed twice (say Facebook both selected and saved) is loaded twice on a
     * first run.
     */
    private void openSites() {
        for (int i = 0; i < sites.size(); i++) {
            if (TextUtils.isEmpty(sites.get(i).getUrl()))
                continue;
            if (AppPrefs.getPreloadedUrls(this).contains(sites.get(i).getUrl()))
                continue;
            setUrl(sites.get(i).getUrl());
        }
    }

    private void setUrl(String url) {
        // The -1, -1 params are MATCH_PARENT for both width and height inside the container.
        AgentWeb.with(this)
                .setAgentWebParent(fragmentContainer, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .setWebViewClient(mWebViewClient)
                .createAgentWeb()
                .ready()
                .go(url);
    }

    private void startSitesLoader() {
        // Id 99 must match the `destroyLoader(99)` call in `populateSites`; restarting discards
        // any earlier loader with that id.
        getSupportLoaderManager().restartLoader(99, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The cursor must provide the "title" and "url" columns that `populateSites` reads.
        return DataLoaderHelper.createSitesLoader(this);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw `LoaderCallbacks` type delivers an `Object`, so it is cast to the `Cursor` that
        // `onCreateLoader` produces.
        populateSites(loader, (Cursor) data);
    }

    public void populateSites(Loader<Cursor> loader, Cursor data) {
        // A null, closed or empty cursor takes the else branch, and only the selected default
        // sites are opened.
        if (data != null && !data.isClosed() && data.getCount() > 0) {

            if (sites != null)
                sites.clear();

            addDefaultSites();

            // The count above is greater than zero, so `moveToFirst` lands on a row before the
            // do-while reads it.
            data.moveToFirst();
            do {
                String title = data.getString(data.getColumnIndex("title"));
                String url = data.getString(data.getColumnIndex("url"));
                sites.add(new GestureLockModel(title, url));
            } while (data.moveToNext());
        } else {
            if (sites != null)
                sites.clear();
            addDefaultSites();
        }

        openSites();

        // Destroying the loader stops further deliveries, so a data change cannot reopen all the
        // sites.
        getSupportLoaderManager().destroyLoader(99);
    }


    /**
     * Each name is matched as a substring of the selected-sites preference. Matches are added in a
     * fixed order: Facebook, Youtube, Amazon, Gmail.
     */
    private void addDefaultSites() {
        if (sites != null) {
            if (AppPrefs.getSelectedSites(this).contains("Facebook")){
                GestureLockModel m = new GestureLockModel("Facebook", "https://m.facebook.com");
                sites.add(m);
            }

            if (AppPrefs.getSelectedSites(this).contains("Youtube")) {
                GestureLockModel m = new GestureLockModel("Youtube", "https://m.youtube.com");
                sites.add(m);
            }

            if (AppPrefs.getSelectedSites(this).contains("Amazon")){
                GestureLockModel m = new GestureLockModel("Amazon", "https://www.amazon.com");
                sites.add(m);
            }

            if (AppPrefs.getSelectedSites(this).contains("Gmail")) {
                GestureLockModel m = new GestureLockModel("Gmail", "https://mail.google.com");
                sites.add(m);
            }
        }
    }

    @Override
    public boolean allowShowAd() {
        // Reports false to the ad plugin's filter for this activity.
        return false;
    }
}
