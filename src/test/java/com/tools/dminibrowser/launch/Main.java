/*
 * Brings up MainActivity in a Robolectric test in the state the app is in after its first launch.
 * It also gives tests shared helpers to advance the main looper and to reach the shown tab and its
 * WebView. Call start() before current() or web(), since those two read the static tab lists that
 * start() resets and fills.
 */
package com.tools.dminibrowser.launch;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.tools.dminibrowser.MainLoop;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.fragment.AgentWebFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import ads.manager.AppPrefs;
import ads.manager.DataLoaderHelper;

/** Starting the main screen the way the launch leaves it, and waiting for its loaders. */
final class Main {

    /** MainActivity with the common home sites stored, as after the first run. */
    static MainActivity start() {
        // The tab lists are static, so they are emptied first. A test that calls start() twice, as
        // the preload test does, would otherwise see the earlier activity's tabs.
        MainActivity.tabFragments.clear();
        MainActivity.privateTabFragments.clear();
        MainActivity.privateTabBitmaps.clear();
        AgentWebFragment.loadFromHome = false;
        // Stores the recommend_common sites before the activity is built, so the home recommend
        // list has rows to show.
        DataLoaderHelper.load(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getContentResolver(),
                RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.recommend_common), false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView sites = activity.findViewById(R.id.rv_recommend);
        // Blocks until the recommend list has laid out at least one row.
        MainLoop.waitFor(() -> sites.getChildCount() > 0);
        return activity;
    }

    /**
     * Moves the main looper's clock forward by millis and runs every task due in that span. For
     * example, idle(100) runs a post delayed by up to 100 ms.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The shown tab of the current mode. */
    static AgentWebFragment current() {
        // The privacy flag picks the private or the normal list, and the first fragment that is
        // not hidden is returned. Returns null when the list is empty or every tab is hidden.
        for (AgentWebFragment fragment : AppPrefs.isPrivacyMode(RuntimeEnvironment.getApplication())
                ? MainActivity.privateTabFragments : MainActivity.tabFragments) {
            if (!fragment.isHidden()) return fragment;
        }
        return null;
    }

    /** The current tab's WebView, its page loads reported to the app as a real one's are. */
    static WebView web() {
        // Throws when no tab is shown, because current() then returns null.
        WebView webView = current().getAgentWeb().getWebCreator().get();
        // Robolectric runs the WebViewClient's page-load callbacks, so the app reacts as if a page
        // had finished loading.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        return webView;
    }
}
