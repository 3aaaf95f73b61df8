/*
 * Starts a local HTTP server as the news service and opens the main screen under a British English
 * locale. It checks that the two news tabs list what the server returns, and that tapping an
 * article loads its link in the current tab. The locale and the server are process-wide, so stop()
 * restores the one and shuts down the other after every test.
 */
package com.tools.dminibrowser.launch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tools.dminibrowser.MainLoop;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.fragment.NewsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * Captured when the test object is built, before the test changes the locale, so stop() can
     * put it back.
     */
    private final Locale locale = Locale.getDefault();
    private HttpServer server;

    @After
    public void stop() {
        Locale.setDefault(locale);
        // The server is null when the test failed before it started; stop(0) closes it without
        // waiting.
        if (server != null) server.stop(0);
    }

    @Test
    public void homeNewsListShowsTheArticlesTheServiceReturnsAndATapOpensOne() throws Exception {
        server = LocalServer.start(LocalServer.PORT);
        // Set before Main.start(), so the news screens are built under this locale.
        Locale.setDefault(new Locale("en", "GB"));
        MainActivity main = Main.start();
        List<NewsFragment> tabs = new ArrayList<>();
        // Collects the NewsFragments in the order the fragment manager returns them. The
        // assertions treat index 0 and index 1 as the two tabs.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewsFragment) tabs.add((NewsFragment) fragment);
        }
        // Both adapters fill from the server asynchronously. The test waits until each has at
        // least one item before it checks the exact counts.
        MainLoop.waitFor(() -> tabs.get(0).getNewsAdapter().getItemCount() > 0 && tabs.get(1).getNewsAdapter().getItemCount() > 0);
        assertEquals(2, tabs.get(0).getNewsAdapter().getItemCount());
        assertEquals("Rail services restored after storm", tabs.get(0).getNewsAdapter().getData().get(0).getTitle());
        assertEquals(1, tabs.get(1).getNewsAdapter().getItemCount());
        assertEquals("Small firms report steady orders", tabs.get(1).getNewsAdapter().getData().get(0).getTitle());

        // Looks up rv_news inside vp_news, which finds the first matching list in that pager's
        // view tree.
        RecyclerView top = main.findViewById(R.id.vp_news).findViewById(R.id.rv_news);
        MainLoop.waitFor(() -> top.getChildCount() > 0);
        top.getChildAt(0).performClick();
        // Gives the main looper 100 ms, so the load started by the tap reaches the current tab's
        // WebView.
        Main.idle(100);
        assertEquals("https://www.bbc.com/news", shadowOf(Main.current().getAgentWeb().getWebCreator().get()).getLastLoadedUrl());
    }
}
