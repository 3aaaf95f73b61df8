/*
 * Checks playback across a list of videos. The clicked video starts with its file name as title,
 * and previous and next move through the list and show a toast at either end. The end of a video
 * starts the next, and the end of the last closes the screen. The loop button can repeat one
 * video, a video that fails to load is reported and skipped, and back releases the player. Each
 * test registers its addresses with Player.media first and reads the playing MediaPlayer through
 * Player.current, which changes whenever the activity switches video.
 */
package com.tools.dminibrowser.video;

import static com.tools.dminibrowser.video.Player.LENGTH;
import static com.tools.dminibrowser.video.Player.assertPlaying;
import static com.tools.dminibrowser.video.Player.click;
import static com.tools.dminibrowser.video.Player.current;
import static com.tools.dminibrowser.video.Player.idle;
import static com.tools.dminibrowser.video.Player.intent;
import static com.tools.dminibrowser.video.Player.media;
import static com.tools.dminibrowser.video.Player.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.video.VideoPlayActivity;
import com.tools.dminibrowser.ui.views.video.VideoPlayExistAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {
    private static final String FIRST = "/sdcard/Download/first.mp4";
    private static final String SECOND = "/sdcard/Download/second.mp4";

    private static String title(VideoPlayActivity activity) {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void playsTheClickedVideoWithItsTitleAndNextAndPreviousSwitch() {
        media("file://" + FIRST, "file://" + SECOND);
        VideoPlayActivity activity = open(intent(false, 1, FIRST, SECOND)).get();
        // Click position 1 in the intent selects SECOND.
        assertPlaying("file://" + SECOND);
        assertEquals("second.mp4", title(activity));

        click(activity.findViewById(R.id.iv_previous));
        // Switching makes a new MediaPlayer that has not yet started when click returns, so the
        // looper runs another 100 ms before the check.
        idle(100);
        assertPlaying("file://" + FIRST);
        assertEquals("first.mp4", title(activity));

        click(activity.findViewById(R.id.iv_previous));
        // Previous on the first video does not move; it shows the no_videos_can_play toast and
        // FIRST keeps playing.
        assertEquals(activity.getString(R.string.no_videos_can_play), ShadowToast.getTextOfLatestToast());

        click(activity.findViewById(R.id.iv_next));
        idle(100);
        assertPlaying("file://" + SECOND);
        assertEquals("second.mp4", title(activity));
    }

    @Test
    public void theEndOfAVideoStartsTheNextAndTheLastOneClosesThePage() {
        media("file://" + FIRST, "file://" + SECOND);
        VideoPlayActivity activity = open(intent(false, 0, FIRST, SECOND)).get();
        // Idling LENGTH ms plays FIRST to its end, which starts SECOND without a tap.
        idle(LENGTH);
        assertPlaying("file://" + SECOND);
        assertEquals("second.mp4", title(activity));

        click(activity.findViewById(R.id.iv_next));
        // Next on the last video only shows the toast; the page stays open until that video ends.
        assertEquals(activity.getString(R.string.no_videos_can_play), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        idle(LENGTH);
        // The end of the last video finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loopButtonSwitchesBetweenRepeatingOneVideoAndPlayingOn() {
        media("file://" + FIRST, "file://" + SECOND);
        VideoPlayActivity activity = open(intent(false, 0, FIRST, SECOND)).get();
        ImageView loop = activity.findViewById(R.id.loop_ctrl);

        // One tap switches to repeating one video, so the end of FIRST starts FIRST again.
        click(loop);
        assertEquals(R.mipmap.icon_playing_loop_one, shadowOf(loop.getDrawable()).getCreatedFromResId());
        idle(LENGTH);
        assertPlaying("file://" + FIRST);

        // A second tap switches to playing all, so the next end moves on to SECOND.
        click(loop);
        assertEquals(R.mipmap.icon_playing_loop_all, shadowOf(loop.getDrawable()).getCreatedFromResId());
        idle(LENGTH);
        assertPlaying("file://" + SECOND);
    }

    @Test
    public void aVideoThatFailsShowsPlayErrorAndTheNextOnePlays() {
        String broken = "http://127.0.0.1:9/broken.mp4";
        String good = "http://127.0.0.1:9/good.mp4";
        media(good);
        // The shadow throws this IOException when the broken address is set, so playback of
        // position 0 fails during open.
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken), new IOException("no such video"));
        VideoPlayActivity activity = open(intent(true, 0, broken, good)).get();
        // After the play_error toast, the player moves on to position 1, whose name becomes the
        // title.
        assertEquals(activity.getString(R.string.play_error), ShadowToast.getTextOfLatestToast());
        assertPlaying(good);
        assertEquals("good.mp4", title(activity));
    }

    @Test
    public void backReleasesThePlayerAndClosesThePage() {
        media("file://" + FIRST);
        ActivityController<VideoPlayActivity> controller = open(intent(false, 0, FIRST));
        // Kept before back is pressed so its release to the END state can be checked afterwards.
        ShadowMediaPlayer player = current();

        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        // The rest of the lifecycle runs before checking that the static currentView is null once
        // the activity is destroyed.
        controller.pause().stop().destroy();
        assertNull(VideoPlayExistAdView.currentView);
    }
}
