package com.tools.dminibrowser.launch;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;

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
    private final Locale locale = Locale.getDefault();
    private HttpServer server;

    @After
    public void stop() {
        Locale.setDefault(locale);
        if (server != null) server.stop(0);
    }

    @Test
    public void homeNewsListShowsTheArticlesTheServiceReturns() throws Exception {
        server = LocalServer.start(LocalServer.PORT);
        Locale.setDefault(new Locale("en", "GB"));
        MainActivity main = Main.start();
        List<NewsFragment> tabs = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewsFragment) tabs.add((NewsFragment) fragment);
        }
        Main.waitFor(() -> tabs.get(0).getNewsAdapter().getItemCount() > 0 && tabs.get(1).getNewsAdapter().getItemCount() > 0);
        assertEquals(2, tabs.get(0).getNewsAdapter().getItemCount());
        assertEquals("Rail services restored after storm", tabs.get(0).getNewsAdapter().getData().get(0).getTitle());
        assertEquals(1, tabs.get(1).getNewsAdapter().getItemCount());
        assertEquals("Small firms report steady orders", tabs.get(1).getNewsAdapter().getData().get(0).getTitle());
    }
}
