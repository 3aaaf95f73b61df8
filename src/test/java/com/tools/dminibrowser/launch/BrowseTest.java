/*
 * Drives the home screen and the browser's toolbar in MainActivity through one tab's WebView.
 * Tapping a recommended site loads it and shows the web view. The shadow's canGoBack value decides
 * whether the back button navigates in the page or returns to the home view. Forward and home then
 * switch between the two views.
 */
package com.tools.dminibrowser.launch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Test
    public void homeSiteLoadsInTheTabAndTheBarButtonsDoWhatTheySay() {
        MainActivity main = Main.start();
        WebView web = Main.web();
        RecyclerView sites = main.findViewById(R.id.rv_recommend);
        // The site tile at index 1 is the one whose address the next lines expect.
        sites.getChildAt(1).performClick();
        Main.idle(100);
        assertEquals("https://m.youtube.com", shadowOf(web).getLastLoadedUrl());
        assertEquals("https://m.youtube.com", ((TextView) main.findViewById(R.id.et_url)).getText().toString());
        // The test expects the shortened form to be exactly "m.you" in MainActivity's static
        // shortUrl.
        assertEquals("m.you", MainActivity.shortUrl);
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_web_fragment).getVisibility());

        // Refresh reloads the same WebView once.
        main.findViewById(R.id.iv_refresh).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // Whether back goes back in the page depends only on what the WebView reports from
        // canGoBack.
        shadowOf(web).setCanGoBack(true);
        main.findViewById(R.id.iv_back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        // With no page history, back leaves the web view and shows the home screen instead.
        shadowOf(web).setCanGoBack(false);
        main.findViewById(R.id.iv_back).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.cl_home).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fl_web_fragment).getVisibility());

        // Forward brings the web view back after back has left it.
        main.findViewById(R.id.iv_forward).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_web_fragment).getVisibility());

        main.findViewById(R.id.iv_home).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.cl_home).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fl_web_fragment).getVisibility());
    }
}
