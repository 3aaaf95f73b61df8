/*
 * Exercises MultiTabActivity as started from the main screen: adding, choosing and closing tabs,
 * closing all tabs, and switching to private tabs. openTabs keeps the intent it started in the
 * request field, and back() later hands the tabs screen's result to MainActivity against that
 * intent. The two calls therefore go in pairs around each visit. Tab counts are read from
 * MainActivity's static lists, which Main.start() empties.
 */
package com.tools.dminibrowser.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tools.dminibrowser.MainLoop;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.activity.multab.MultiTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import ads.manager.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    /**
     * The last intent MainActivity started for the tabs screen; back() needs it to deliver the
     * result.
     */
    private Intent request;

    private MultiTabActivity openTabs(MainActivity main) {
        main.findViewById(R.id.iv_tabs).performClick();
        // Advances 500 ms, so the work the click posted has run before the started intent is read.
        Main.idle(500);
        request = shadowOf(main).getNextStartedActivity();
        assertEquals(MultiTabActivity.class.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(MultiTabActivity.class, request).setup().get();
    }

    private void back(MainActivity main, MultiTabActivity tabs) {
        ShadowActivity shadow = shadowOf(tabs);
        // Passes on whatever code and intent the tabs screen set, then lets MainActivity's posted
        // work run.
        shadowOf(main).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        Main.idle(100);
    }

    private static RecyclerView cards(MultiTabActivity tabs, int id) {
        RecyclerView cards = tabs.findViewById(id);
        // Waits until the card list has laid out at least one card.
        MainLoop.waitFor(() -> cards.getChildCount() > 0);
        return cards;
    }

    @Test
    public void addSelectCloseAndCloseAllTabs() {
        MainActivity main = Main.start();
        MultiTabActivity tabs = openTabs(main);
        assertEquals(1, cards(tabs, R.id.pgv_normal).getChildCount());
        // Adding a tab and returning makes a second normal tab. That tab becomes the shown one and
        // sets the counter to 2.
        tabs.findViewById(R.id.iv_multi_add).performClick();
        back(main, tabs);
        assertEquals(2, MainActivity.tabFragments.size());
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_tab_count)).getText().toString());
        assertEquals(MainActivity.tabFragments.get(1), Main.current());

        tabs = openTabs(main);
        RecyclerView cards = cards(tabs, R.id.pgv_normal);
        assertEquals(2, cards.getChildCount());
        // Tapping the first card's picture makes tab 0 the shown tab.
        cards.getChildAt(0).findViewById(R.id.iv_tab_picture).performClick();
        back(main, tabs);
        assertEquals(MainActivity.tabFragments.get(0), Main.current());

        tabs = openTabs(main);
        // Closing the second card removes it from both tabFragments and tabTitles once 500 ms of
        // posted work has run.
        cards(tabs, R.id.pgv_normal).getChildAt(1).findViewById(R.id.iv_tab_close).performClick();
        Main.idle(500);
        assertEquals(1, MainActivity.tabFragments.size());
        assertEquals(1, MainActivity.tabTitles.size());

        // The delete icon only reveals tv_remove_all. Tapping that finishes the screen, and after
        // the result the main screen still has one tab and shows its home layout.
        tabs.findViewById(R.id.iv_multi_delete).performClick();
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.tv_remove_all).getVisibility());
        tabs.findViewById(R.id.tv_remove_all).performClick();
        assertTrue(tabs.isFinishing());
        back(main, tabs);
        assertEquals(1, MainActivity.tabFragments.size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.cl_home).getVisibility());
    }

    @Test
    public void incognitoButtonSwitchesToPrivateTabs() {
        MainActivity main = Main.start();
        MultiTabActivity tabs = openTabs(main);
        // The incognito button turns privacy mode on at once. The first private tab appears once
        // posted work runs, and it becomes the shown tab.
        tabs.findViewById(R.id.iv_multi_incognito).performClick();
        assertTrue(AppPrefs.isPrivacyMode(main));
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.ll_incognito_detail).getVisibility());
        Main.idle(100);
        assertEquals(1, MainActivity.privateTabFragments.size());
        assertEquals(MainActivity.privateTabFragments.get(0), Main.current());

        tabs.findViewById(R.id.iv_multi_add).performClick();
        back(main, tabs);
        tabs = openTabs(main);
        // With two private tabs, closing the first card leaves one fragment and one title.
        cards(tabs, R.id.pgv_private).getChildAt(0).findViewById(R.id.iv_tab_close).performClick();
        Main.idle(500);
        assertEquals(1, MainActivity.privateTabFragments.size());
        assertEquals(1, MainActivity.privateTabTitles.size());

        // A second tap leaves privacy mode and shows the normal tab again, while the remaining
        // private tab is kept.
        tabs.findViewById(R.id.iv_multi_incognito).performClick();
        Main.idle(100);
        assertEquals(MainActivity.tabFragments.get(0), Main.current());
        assertEquals(1, MainActivity.privateTabFragments.size());
    }
}
