/*
 * Drives HomeSearchActivity from the main screen and checks where the submitted text leads. It
 * covers a typed address or an engine's search URL loaded in the current WebView, the privacy bar,
 * and past searches offered as suggestions. Each round trip builds the search activity from the
 * intent the main screen sent and submits through the tv_cancel view. It then feeds the activity's
 * result back to MainActivity with receiveResult, which is what makes the main screen load the
 * page.
 */
package com.tools.dminibrowser.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.tools.dminibrowser.MainLoop;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.activity.search.HomeSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import ads.manager.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** Opens the search screen from the main screen's address bar, types and submits. */
    private static HomeSearchActivity search(MainActivity main, String typed, int category) {
        main.findViewById(R.id.tv_home_search).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class, request).setup().get();
        EditText box = search.findViewById(R.id.sv);
        // The box is given focus before typing, as a user's tap would give it.
        shadowOf(search).setCurrentFocus(box);
        box.setText(typed);
        // A category of 0 keeps the default choice. Any other value is the id of the RadioButton
        // to check, such as rb_image.
        if (category != 0) ((RadioButton) search.findViewById(category)).setChecked(true);
        // tv_cancel is the submit path these tests use. With an empty box it leaves
        // RESULT_CANCELED, as the end of the first test checks.
        search.findViewById(R.id.tv_cancel).performClick();
        ShadowActivity shadow = shadowOf(search);
        // A cancelled result is not passed on, so the main screen's last loaded URL stays as it
        // was.
        if (shadow.getResultCode() != Activity.RESULT_CANCELED) {
            shadowOf(main).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
            // Lets the main screen's posted load run before the caller reads getLastLoadedUrl.
            Main.idle(100);
        }
        return search;
    }

    @Test
    public void typedTextLoadsTheAddressOrTheEnginesSearch() {
        MainActivity main = Main.start();
        // Taken once, because every search below loads into this same WebView, so its last URL
        // shows the effect of each submission.
        WebView web = Main.web();
        search(main, "example.com/page", 0);
        assertEquals("http://example.com/page", shadowOf(web).getLastLoadedUrl());

        // Tapping the top address bar sends the current URL as Top_Url. Submitting from that
        // screen without typing returns TOP set to "top".
        main.findViewById(R.id.et_url).performClick();
        Intent fromTop = shadowOf(main).getNextStartedActivity();
        assertEquals("http://example.com/page", fromTop.getStringExtra("Top_Url"));
        HomeSearchActivity topSearch = Robolectric.buildActivity(HomeSearchActivity.class, fromTop).setup().get();
        shadowOf(topSearch).setCurrentFocus(topSearch.findViewById(R.id.sv));
        topSearch.findViewById(R.id.tv_cancel).performClick();
        assertEquals("top", shadowOf(topSearch).getResultIntent().getStringExtra("TOP"));

        search(main, "red cats", R.id.rb_image);
        // Image category with the default engine: each space is encoded as %20 and tbm=isch is
        // appended.
        assertEquals("https://www.google.com/search?q=red%20cats&tbm=isch", shadowOf(web).getLastLoadedUrl());
        // The engine is read from AppPrefs when the search is submitted, so changing it between
        // searches switches the URL pattern. bing, amazon and youtube each put the query in their
        // own parameter.
        AppPrefs.setSearchEngine(main, "bing");
        search(main, "red cats", 0);
        assertEquals("https://www.bing.com/search?q=red%20cats", shadowOf(web).getLastLoadedUrl());
        AppPrefs.setSearchEngine(main, "amazon");
        search(main, "shoes", 0);
        assertEquals("https://www.amazon.com/s?k=shoes", shadowOf(web).getLastLoadedUrl());
        AppPrefs.setSearchEngine(main, "youtube");
        search(main, "songs", 0);
        assertEquals("https://www.youtube.com/results?search_query=songs", shadowOf(web).getLastLoadedUrl());

        // With empty text the search screen finishes with RESULT_CANCELED, and the WebView keeps
        // the youtube URL from the step before.
        HomeSearchActivity empty = search(main, "", 0);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
        assertTrue(empty.isFinishing());
        assertEquals("https://www.youtube.com/results?search_query=songs", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void privacyBarSwitchesPrivacyModeAndItsCloseIconOnlyHidesTheBar() {
        MainActivity main = Main.start();
        main.findViewById(R.id.tv_home_search).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class, request).setup().get();
        // The close icon only hides the bar; privacy mode stays off.
        search.findViewById(R.id.iv_close_private).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.rl_private).getVisibility());
        assertFalse(AppPrefs.isPrivacyMode(search));

        // Privacy mode is switched on before a new search activity is built from the same request,
        // so its top bar starts in privacy_color. Tapping the bar turns the mode off and repaints
        // the bar in toolbarcolor.
        AppPrefs.setPrivacyMode(main, true);
        search = Robolectric.buildActivity(HomeSearchActivity.class, request).setup().get();
        View top = search.findViewById(R.id.ll_top);
        assertEquals(search.getColor(R.color.privacy_color), ((ColorDrawable) top.getBackground()).getColor());
        search.findViewById(R.id.rl_private).performClick();
        assertFalse(AppPrefs.isPrivacyMode(search));
        assertEquals(search.getColor(R.color.toolbarcolor), ((ColorDrawable) top.getBackground()).getColor());
    }

    @Test
    public void searchedPagesAreSuggestedNextTimeUntilDeleteAll() {
        MainActivity main = Main.start();
        // Called for its page-load callbacks on the current WebView before the first search.
        Main.web();
        search(main, "cats", 0);

        main.findViewById(R.id.tv_home_search).performClick();
        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        EditText box = search.findViewById(R.id.sv);
        shadowOf(search).setCurrentFocus(box);
        box.setText("cat");
        RecyclerView suggestions = search.findViewById(R.id.rv);
        // Typing "cat" matches the earlier search for "cats" once. Suggestions load
        // asynchronously, hence the wait.
        MainLoop.waitFor(() -> suggestions.getAdapter().getItemCount() == 1);
        assertEquals(1, suggestions.getAdapter().getItemCount());

        // tv_delete_all empties the suggestion list, again asynchronously.
        search.findViewById(R.id.tv_delete_all).performClick();
        MainLoop.waitFor(() -> suggestions.getAdapter().getItemCount() == 0);
        assertEquals(0, suggestions.getAdapter().getItemCount());
    }
}
