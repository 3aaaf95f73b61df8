/*
 * Sends MainActivity's own broadcasts and checks how it reacts to them. send prefixes the app's
 * package to the action and then idles through Main, so the receiver has run before the
 * assertions. The bookmark actions load the URL saved with AppPrefs.saveOpenUrl, either in the
 * current tab or in a new one. The static tab lists on MainActivity show which tab is current.
 */
package com.tools.dminibrowser.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tools.dminibrowser.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ads.manager.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class BroadcastTest {

    private static void send(MainActivity main, String action) {
        main.sendBroadcast(new Intent("com.tools.dminibrowser." + action));
        Main.idle(100);
    }

    @Test
    public void bookmarkBroadcastsOpenTheSavedUrlInTheCurrentOrANewTab() {
        MainActivity main = Main.start();
        AppPrefs.saveOpenUrl(main, "https://example.com/saved");
        send(main, "bookmark_item_click");
        // The current tab's WebView gets the saved URL and no tab is added.
        assertEquals("https://example.com/saved", shadowOf(Main.current().getAgentWeb().getWebCreator().get()).getLastLoadedUrl());
        assertEquals(1, MainActivity.tabFragments.size());

        AppPrefs.saveOpenUrl(main, "https://example.com/other");
        send(main, "bookmark_new_tab");
        // bookmark_new_tab adds a second tab, makes it current and loads the newly saved URL
        // there.
        assertEquals(2, MainActivity.tabFragments.size());
        assertEquals(MainActivity.tabFragments.get(1), Main.current());
        assertEquals("https://example.com/other", shadowOf(Main.current().getAgentWeb().getWebCreator().get()).getLastLoadedUrl());
    }

    @Test
    public void privacyBroadcastSwitchesTabsAndFinishMainEndsTheScreen() {
        MainActivity main = Main.start();
        // Privacy mode must be on before the broadcast, so the refresh puts the current tab in the
        // private list.
        AppPrefs.setPrivacyMode(main, true);
        send(main, "privacy_refresh_close");
        assertEquals(1, MainActivity.privateTabFragments.size());
        assertEquals(MainActivity.privateTabFragments.get(0), Main.current());

        send(main, "finish.main");
        // finish.main finishes MainActivity itself.
        assertTrue(main.isFinishing());
    }
}
