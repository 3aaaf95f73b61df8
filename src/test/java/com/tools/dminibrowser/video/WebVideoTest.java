/*
 * Checks under Robolectric that a browser tab spots video among the resources its page loads and
 * hands it to the player. The test feeds URLs straight into the tab's WebViewClient, so no real
 * page or network is needed. It then clicks the download bar and reads the intent that the host
 * activity recorded.
 */
package com.tools.dminibrowser.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.DownloadData;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.activity.video.VideoPlayActivity;
import com.tools.dminibrowser.ui.fragment.AgentWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebVideoTest {

    @Test
    public void aVideoThePageLoadsOpensInThePlayerFromTheWeb() {
        MainActivity.tabFragments.clear(); // the tabs of earlier tests' screens
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 0 is this activity's first tab only because the static list was emptied above.
        AgentWebFragment tab = MainActivity.tabFragments.get(0);
        WebView page = tab.getAgentWeb().getWebCreator().get();
        View bar = tab.getView().findViewById(R.id.ll_popup_video_download);
        // A stylesheet is not video, so the download bar must stay hidden.
        shadowOf(page).getWebViewClient().onLoadResource(page, "http://127.0.0.1/style.css");
        assertEquals(View.GONE, bar.getVisibility());

        shadowOf(page).getWebViewClient().onLoadResource(page, "http://127.0.0.1/media/clip.mp4?t=1");
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("clip.mp4", ((TextView) bar.findViewById(R.id.tv_download_file_name)).getText().toString());
        bar.findViewById(R.id.iv_download).performClick();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getBooleanExtra("play_from_web", false));
        assertTrue(player.getBooleanExtra("if_video_can_download", false));
        List<DownloadData> videos = (List<DownloadData>) player.getSerializableExtra("video_data");
        // The player still gets the full URL, query included, as the first DownloadData of the
        // list.
        assertEquals("http://127.0.0.1/media/clip.mp4?t=1", videos.get(0).getUrl());
        // The click also puts the tab's rl_root into the player's static smallVideoContainer, so
        // it is handed over outside the intent.
        assertEquals(tab.getView().findViewById(R.id.rl_root), VideoPlayActivity.smallVideoContainer);
    }
}
