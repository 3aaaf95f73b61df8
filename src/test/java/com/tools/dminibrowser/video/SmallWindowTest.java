/*
 * Checks the floating small window. Setup opens a plain activity as the page beneath and hands its
 * FrameLayout to VideoPlayActivity through the static smallVideoContainer. It then opens the
 * player on the second of two web videos and taps the float button, after which the player view
 * sits in that container and the activity finishes. The tests then press the small window's
 * full-screen and close buttons. Both addresses are registered with the MediaPlayer shadow, so
 * playback is simulated.
 */
package com.tools.dminibrowser.video;

import static com.tools.dminibrowser.video.Player.assertPlaying;
import static com.tools.dminibrowser.video.Player.click;
import static com.tools.dminibrowser.video.Player.current;
import static com.tools.dminibrowser.video.Player.idle;
import static com.tools.dminibrowser.video.Player.intent;
import static com.tools.dminibrowser.video.Player.media;
import static com.tools.dminibrowser.video.Player.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.video.VideoPlayActivity;
import com.tools.dminibrowser.ui.views.video.VideoPlayExistAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SmallWindowTest {
    private static final String FIRST = "http://127.0.0.1:9/first.mp4";
    private static final String SECOND = "http://127.0.0.1:9/second.mp4";
    /**
     * The page beneath the player, whose container receives the small window.
     */
    private FrameLayout previousScreen;
    private VideoPlayActivity activity;
    /**
     * The player view, kept after its activity finishes so the small window's buttons can still be
     * tapped.
     */
    private VideoPlayExistAdView player;

    /** The web page under the player lends its container, and the float button shrinks the player into it. */
    @Before
    public void floatThePlayer() {
        media(FIRST, SECOND);
        Activity previous = Robolectric.buildActivity(Activity.class).setup().get();
        previousScreen = new FrameLayout(previous);
        previous.setContentView(previousScreen);
        // Static field the activity reads when it floats the player, so it must be set before
        // open.
        VideoPlayActivity.smallVideoContainer = previousScreen;
        // Position 1 selects SECOND. The download extra is overridden to false after intent set it
        // true from fromWeb.
        activity = open(intent(true, 1, FIRST, SECOND).putExtra("if_video_can_download", false)).get();
        player = activity.findViewById(R.id.video_player);

        click(activity.findViewById(R.id.fullscreen));
        assertTrue(activity.isFinishing());
        // The player sits inside one wrapper view in the container, so its grandparent is the
        // page's FrameLayout.
        assertSame(previousScreen, player.getParent().getParent());
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_full).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_close).getVisibility());
        assertPlaying(SECOND);
    }

    @Test
    public void fullScreenButtonReopensThePlayerAtTheSameWebVideoAndPosition() {
        // Two seconds of playback, so the reopen intent should carry a position of at least 2000
        // ms.
        idle(2000);
        ShadowMediaPlayer small = current();
        // This tap starts a new VideoPlayActivity through the finished activity. It also releases
        // the small player and removes its view.
        click(player.findViewById(R.id.iv_full));
        Intent reopen = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals(1, reopen.getIntExtra("click_position", -1));
        // The default 0 makes the check below fail if the extra is missing.
        int position = reopen.getIntExtra("current_position", 0);
        assertTrue(position >= 2000);
        assertEquals(ShadowMediaPlayer.State.END, small.getState());
        assertNull(player.getParent());

        // Opening the reopen intent makes a new MediaPlayer, which current() now returns; it must
        // resume at or after the saved position.
        VideoPlayActivity again = open(reopen).get();
        assertPlaying(SECOND);
        assertTrue(current().getCurrentPositionRaw() >= position);
        assertEquals("second.mp4", ((android.widget.TextView) again.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void closeButtonStopsThePlayback() {
        ShadowMediaPlayer small = current();
        click(player.findViewById(R.id.iv_close));
        assertEquals(ShadowMediaPlayer.State.END, small.getState());
        assertNull(player.getParent());
        // The wrapper stays in the page's container but is left empty.
        assertEquals(0, ((ViewGroup) previousScreen.getChildAt(0)).getChildCount());
        // The static currentView is cleared along with the closed player.
        assertNull(VideoPlayExistAdView.currentView);
    }
}
