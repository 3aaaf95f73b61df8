/*
 * Tests for the two video detail screens, one with a player fragment and one with a WebView
 * player. Each test runs against an HTTP server that LocalServer starts before the test and stops
 * after it. Every screen opens with a YouTubeVideoEntity extra. The tests check the title, what
 * the player was handed, the related list that fills in the background (awaited with
 * MainLoop.waitFor), tapping a related row, back handling in full screen, and that no new pool
 * thread outlives a destroyed screen. Row taps are followed by a main-looper idle so their posted
 * work runs before the checks.
 */
package com.tools.dminibrowser.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.tools.dminibrowser.MainLoop;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.YouTubeVideoEntity;
import com.tools.dminibrowser.ui.activity.news.VideoNewsDetaiForWebViewActivity;
import com.tools.dminibrowser.ui.activity.news.VideoNewsDetailActivity;
import com.tools.dminibrowser.ui.fragment.VideoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Set;


import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class VideoNewsTest {
    /**
     * One server per test; stop(0) ends it without delay so the port is free when the next test
     * starts it again.
     */
    private HttpServer server;

    @Before
    public void start() throws Exception {
        server = LocalServer.start(LocalServer.PORT);
    }

    @After
    public void stop() {
        // The null check covers the case where start threw and nothing was assigned.
        if (server != null) server.stop(0);
    }

    /**
     * Builds the screen with the entity under "extra_youtube_news_entity_detail" and runs setup
     * (create, start, resume). It returns the controller so a caller can drive later lifecycle
     * steps, such as pause, stop and destroy.
     */
    private static <T extends Activity> ActivityController<T> build(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("extra_youtube_news_entity_detail",
                new YouTubeVideoEntity(0, "city-news-01", "Council opens the riverside park", true, ""));
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return build(screen).get();
    }

    /** Waits for the related list to fill and returns the titles of its rows. */
    private static String related(Activity screen) throws InterruptedException {
        // The id is spelled as the layout declares it.
        RecyclerView list = screen.findViewById(R.id.related_vedio_recycler_view);
        // Rows arrive asynchronously, so this blocks until at least one is laid out. Each row is
        // cast to TextView, and the titles are joined with a trailing separator, as in "A|B|".
        MainLoop.waitFor(() -> list.getChildCount() > 0);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.append(((TextView) list.getChildAt(i)).getText()).append('|');
        }
        return titles.toString();
    }

    private static void tapRelated(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.related_vedio_recycler_view);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // fill the list with related() first.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.video_title)).getText().toString();
    }

    /** The player's view (the stand-in shows the id it was handed, then its full-screen button). */
    private static ViewGroup player(FragmentActivity screen) {
        // The fragment in the video_layout container; its root view is a ViewGroup whose children
        // are read by index in the tests.
        return (ViewGroup) screen.getSupportFragmentManager().findFragmentById(R.id.video_layout).getView();
    }

    @Test
    public void videoDetailShowsTitlePlaysVideoListsRelatedAndPlaysTappedOne() throws Exception {
        VideoNewsDetailActivity screen = open(VideoNewsDetailActivity.class);
        assertEquals("Council opens the riverside park", title(screen));
        // Child 0 shows the id the player was handed, here the opening entity's id.
        assertEquals("city-news-01", ((TextView) player(screen).getChildAt(0)).getText().toString());
        // Without the YouTube app only embeddable videos in the device's language come back.
        assertEquals("Storm clears over the coast|Markets close higher on Friday|", related(screen));

        // Tapping row 1 moves both the title and the player to that row's video, market-03.
        tapRelated(screen, 1);
        assertEquals("Markets close higher on Friday", title(screen));
        assertEquals("market-03", ((TextView) player(screen).getChildAt(0)).getText().toString());
    }

    @Test
    public void videoDetailWithYouTubeAppListsVideosThatDoNotEmbedToo() throws Exception {
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        // Installing a package under this name is enough to change which videos the related list
        // keeps: a third title appears.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youtube);
        VideoNewsDetailActivity screen = open(VideoNewsDetailActivity.class);
        assertEquals("Storm clears over the coast|Markets close higher on Friday|Late goal settles the derby|", related(screen));
    }

    @Test
    public void videoDetailBackLeavesFullScreenFirstThenFinishes() {
        VideoNewsDetailActivity screen = open(VideoNewsDetailActivity.class);
        // Child 1 is the full-screen button; full-screen state is read through the static
        // VideoFragment.isFullScreen().
        player(screen).getChildAt(1).performClick();
        assertTrue(VideoFragment.isFullScreen());

        // The first back press only leaves full screen and keeps the screen open; the second
        // finishes it.
        screen.onBackPressed();
        assertFalse(VideoFragment.isFullScreen());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void videoDetailWithoutVideoCloses() {
        // Without the entity extra the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(VideoNewsDetailActivity.class).setup().get().isFinishing());
    }

    @Test
    public void webVideoDetailPlaysThroughPageScriptOnceLoadedAndListsRelated() throws Exception {
        VideoNewsDetaiForWebViewActivity screen = open(VideoNewsDetaiForWebViewActivity.class);
        WebView page = screen.findViewById(R.id.video_layout);
        assertEquals("Council opens the riverside park", title(screen));
        // The page first loads the bundled player HTML, not the video itself.
        assertEquals("file:///android_asset/video_player.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("Storm clears over the coast|Markets close higher on Friday|", related(screen));

        // Robolectric's WebView does not load pages, so onPageFinished is called by hand.
        // Afterwards the screen plays the current video by loading a loadVideoById javascript URL.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals("javascript:loadVideoById('city-news-01','1','small')", shadowOf(page).getLastLoadedUrl());
        // Once the page has loaded, tapping a row loads its id through the same script call right
        // away.
        tapRelated(screen, 0);
        assertEquals("Storm clears over the coast", title(screen));
        assertEquals("javascript:loadVideoById('weather-02','1','small')", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void webVideoTappedBeforePageLoadsPlaysOnceLoaded() throws Exception {
        VideoNewsDetaiForWebViewActivity screen = open(VideoNewsDetaiForWebViewActivity.class);
        WebView page = screen.findViewById(R.id.video_layout);
        related(screen);
        // Tapped before the page finished: the last loaded URL is still the asset page, so the
        // choice is held back rather than played.
        tapRelated(screen, 1);
        assertEquals("file:///android_asset/video_player.html", shadowOf(page).getLastLoadedUrl());

        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // The held choice (row 1, market-03) is what plays when the page finishes, not the opening
        // video.
        assertEquals("javascript:loadVideoById('market-03','1','small')", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void webVideoDetailLeavesNoWorkerThreadWhenClosed() throws Exception {
        // Snapshot of live threads; after destroy, the wait below passes only when no thread named
        // with the default Executors prefix "pool-" is left that was not here before.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<VideoNewsDetaiForWebViewActivity> screen = build(VideoNewsDetaiForWebViewActivity.class);
        related(screen.get());
        // Runs the rest of the lifecycle through the controller kept from build().
        screen.pause().stop().destroy();
        MainLoop.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> !before.contains(t) && t.getName().startsWith("pool-")));
    }
}
