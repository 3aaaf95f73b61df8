/*
 * Embeds a YouTube player for one video whose ID is passed in at creation. onCreate reads the ID
 * and starts asynchronous player initialization. On success, the player is stored and wired for
 * fullscreen and end-of-video callbacks; it loads the ID unless it is restoring, and then plays.
 * playVideo switches to another video once the player is ready. The static fullScreen flag lets
 * other code ask for the last fullscreen state reported.
 */
package com.tools.dminibrowser.ui.fragment;

import android.content.Context;
import android.os.Bundle;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class VideoFragment extends YouTubePlayerSupportFragment implements
        YouTubePlayer.OnFullscreenListener,
        YouTubePlayer.OnInitializedListener {

    private boolean playerReady = false;
    private YouTubePlayer youTubePlayer;
    private String videoId;
    private static final String Youtube_Key = "YOUR_YOUTUBE_API_KEY";
    /**
     * Static, so it holds the last fullscreen state reported by any instance rather than one per
     * fragment.
     */
    private static boolean fullScreen = false;



    //在实例化Fragment的时候就把videoID传入
    public static VideoFragment newInstance(String videoID) {
        VideoFragment fra = new VideoFragment();
        Bundle bundle = new Bundle();
        // This key must match the one onCreate reads back.
        bundle.putString("vedio_id", videoID);
        fra.setArguments(bundle);
        return fra;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoId = getArguments().getString("vedio_id");
        // Initialization completes later, through either onInitializationSuccess or
        // onInitializationFailure.
        initialize(Youtube_Key, this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {

        if (youTubePlayer != null) {

            // The player is released before the base class tears the fragment down.
            youTubePlayer.release();
        }

        super.onDestroy();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        final YouTubePlayer player, boolean wasRestored) {
        this.youTubePlayer = player;

        player.addFullscreenControlFlag(1);
        // Set once and never cleared, so if initialization later fails, playVideo sees the player
        // as ready with a null player and initializes again.
        playerReady = true;
        player.setShowFullscreenButton(true);
        player.setOnFullscreenListener(this);
        // 给播放器添加播放状态接口的监听者
        player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {

            @Override
            public void onLoading() {

            }

            @Override
            public void onLoaded(String videoId) {

            }

            @Override
            public void onAdStarted() {

            }

            // 视频开始播放
            @Override
            public void onVideoStarted() {

            }

            // 视频播放结束
            @Override
            public void onVideoEnded() {
                // Jumps back to the start when playback ends.
                player.seekToMillis(0);
            }

            @Override
            public void onError(YouTubePlayer.ErrorReason reason) {

            }
        });

        // A restored player already has its video, so the load is skipped; play runs either way.
        if (!wasRestored && videoId != null) {
            player.loadVideo(videoId);
        }
        player.play();
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {
        this.youTubePlayer = null;
    }

    @Override
    public void onFullscreen(boolean fullscreen) {
        fullScreen=fullscreen;
    }

    public static boolean isFullScreen(){
        return fullScreen;
    }


    public boolean isPlayerReady() {
        return playerReady;
    }


    /**
     * Before the player is ready, only the ID is stored, and onInitializationSuccess loads it
     * later unless it is restoring.
     */
    public void playVideo(String videoID) {
        videoId = videoID;
        if (isPlayerReady()) {
            if (youTubePlayer == null) {
                initialize(Youtube_Key, this);
            } else {

                youTubePlayer.loadVideo(videoID);
                youTubePlayer.play();
            }
        }
    }

    public void minimize(){
        // Does nothing until a player exists; otherwise it leaves fullscreen.
        if(youTubePlayer == null) return;
        youTubePlayer.setFullscreen(false);
    }

}
