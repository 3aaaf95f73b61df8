/*
 * Checks the splash screen's preloading. It should open one WebView for each site that is either
 * chosen in preferences or stored as a home site, skip any site already in the preloaded list, and
 * record each finished page so that a second start opens nothing. The helper preload first drives
 * the activity through setup. It then waits for the loader manager to go idle and drains the main
 * looper, and only after that reads the pages out of the container.
 */
package com.tools.dminibrowser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tools.dminibrowser.MainLoop;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.splash.PreloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ads.manager.AppPrefs;
import ads.manager.DataLoaderHelper;

@RunWith(RobolectricTestRunner.class)
public class PreloadActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the screen, waits for its sites loader and returns the pages it opened. */
    private List<WebView> preload() throws InterruptedException {
        PreloadActivity a = Robolectric.buildActivity(PreloadActivity.class).setup().get();
        ViewGroup container = a.findViewById(R.id.ll_fragment);
        // The site list is built by a loader. Reading the container before it finishes would see
        // no pages.
        MainLoop.waitFor(() -> !a.getSupportLoaderManager().hasRunningLoaders());
        // The loader's result reaches the activity through the main looper, so the looper must run
        // before the WebViews are in the container.
        shadowOf(Looper.getMainLooper()).idle();
        List<WebView> pages = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            // Each child of the container wraps its WebView as first child; this cast breaks if
            // that nesting changes.
            pages.add((WebView) ((ViewGroup) container.getChildAt(i)).getChildAt(0));
        }
        return pages;
    }

    @Test
    public void loadsEachChosenOrStoredSiteNotPreloadedYetOnceAndRecordsIt() throws Exception {
        AppPrefs.setSiteNameString(app, "FacebookYoutube");
        // One of the two chosen sites is already recorded, so only the other chosen site and the
        // stored home site should load, giving 2 pages.
        AppPrefs.setPreloadedUrls(app, ",https://m.youtube.com");
        DataLoaderHelper.addHomeSite(app.getContentResolver(), "Example", "https://example.com", "");

        List<WebView> pages = preload();
        List<String> urls = new ArrayList<>();
        for (WebView page : pages) {
            String url = shadowOf(page).getLastLoadedUrl();
            urls.add(url);
            // The shadow never finishes a load by itself. Calling onPageFinished is what makes the
            // activity add the url to the preloaded list checked below.
            shadowOf(page).getWebViewClient().onPageFinished(page, url);
        }
        assertEquals(2, urls.size());
        assertTrue(urls.contains("https://m.facebook.com") && urls.contains("https://example.com"));
        String stored = AppPrefs.getPreloadedUrls(app);
        assertTrue(stored.contains("https://m.facebook.com") && stored.contains("https://example.com"));

        // All three sites are now recorded, so a second start opens none.
        assertEquals(0, preload().size());
    }
}
