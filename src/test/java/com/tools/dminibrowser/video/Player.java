/*
 * Shared helpers for the video tests. media registers playable addresses with Robolectric's
 * MediaPlayer shadow and records every MediaPlayer created from then on. intent builds the launch
 * intent VideoPlayActivity reads, and open, click and idle advance the paused main looper by set
 * times. Tests call media before open, because players made earlier are not recorded. current and
 * assertPlaying read the newest recorded player, which is the one the activity switched to last.
 */
package com.tools.dminibrowser.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.tools.dminibrowser.model.DownloadData;
import com.tools.dminibrowser.ui.activity.video.VideoPlayActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The player screen as a user opens it, and the device's MediaPlayers (their shadows). */
final class Player {
    /**
     * Length in milliseconds given to every registered address; idling this long lets a video
     * reach its end.
     */
    static final int LENGTH = 5000;
    /**
     * Static and shared by all tests; media clears it so one test's players are not counted in the
     * next.
     */
    static final List<ShadowMediaPlayer> players = new ArrayList<>();

    private Player() {
    }

    /** Each address plays for LENGTH ms; the MediaPlayers made from now on are recorded. */
    static void media(String... addresses) {
        players.clear();
        // Setting the listener replaces any earlier one, so only players made after the latest
        // media call are added.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        for (String address : addresses) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(address), new MediaInfo(LENGTH, 0));
        }
    }

    /** The intent another screen opens the player with: videos (paths or urls), the clicked one. */
    static Intent intent(boolean fromWeb, int clicked, String... videos) {
        ArrayList<DownloadData> list = new ArrayList<>();
        for (String video : videos) {
            DownloadData data = new DownloadData();
            // The name is the text after the last slash; for example "/sdcard/Download/clip.mp4"
            // gives "clip.mp4", which the tests expect as the title. A string without a slash
            // keeps its whole text, since lastIndexOf returns -1.
            data.setName(video.substring(video.lastIndexOf('/') + 1));
            data.setUrl(video);
            list.add(data);
        }
        // if_video_can_download copies fromWeb; a caller can override it with another putExtra, as
        // SmallWindowTest does.
        return new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("video_data", list).putExtra("click_position", clicked)
                .putExtra("play_from_web", fromWeb).putExtra("if_video_can_download", fromWeb);
    }

    static ActivityController<VideoPlayActivity> open(Intent intent) {
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        // Runs 300 ms of looper time after setup so the player has started before the test looks
        // at it.
        idle(300);
        return controller;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void click(View view) {
        view.performClick();
        idle(10);
    }

    /** The MediaPlayer made last. */
    static ShadowMediaPlayer current() {
        // Throws IndexOutOfBoundsException if no player has been made since media.
        return players.get(players.size() - 1);
    }

    /** The MediaPlayer made last plays this address. */
    static void assertPlaying(String address) {
        assertEquals(DataSource.toDataSource(address), current().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, current().getState());
    }
}
