package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the YouTube Android Player API's fragment (not the API itself): initialize succeeds
 * at once with a player that takes a video id, shows it, reports loading, start, end and full
 * screen to the listeners, and plays nothing. Its "Full screen" button (when shown) enters full
 * screen as the real player's does.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private final StandInPlayer player = new StandInPlayer();
    private TextView videoView;
    private Button fullscreenButton;

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // Success is reported at once and the key is ignored, unlike the real fragment, which
        // initializes asynchronously and can report failure.
        listener.onInitializationSuccess(this, player, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.BLACK);
        videoView = new TextView(inflater.getContext());
        videoView.setTextColor(Color.WHITE);
        fullscreenButton = new Button(inflater.getContext());
        fullscreenButton.setText("Full screen");
        fullscreenButton.setOnClickListener(v -> player.setFullscreen(true));
        layout.addView(videoView);
        layout.addView(fullscreenButton);
        show();
        return layout;
    }

    private void show() {
        if (videoView == null) return;
        videoView.setText(player.videoId == null ? "" : player.videoId);
        fullscreenButton.setVisibility(player.showFullscreenButton ? View.VISIBLE : View.GONE);
    }

    private class StandInPlayer implements YouTubePlayer {
        String videoId;
        boolean showFullscreenButton;
        boolean fullscreen;
        OnFullscreenListener fullscreenListener;
        PlayerStateChangeListener stateListener;

        /**
         * The flags are ignored here, unlike the real player, which applies them to its
         * full-screen behaviour.
         */
        @Override
        public void addFullscreenControlFlag(int flags) {
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
            showFullscreenButton = show;
            show();
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (this.fullscreen == fullscreen) return;
            this.fullscreen = fullscreen;
            if (fullscreenListener != null) fullscreenListener.onFullscreen(fullscreen);
        }

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            show();
            if (stateListener != null) {
                stateListener.onLoading();
                // The stub stops at loaded, while the real loadVideo also starts playback, so
                // onVideoStarted follows there.
                stateListener.onLoaded(videoId);
            }
        }

        /** Nothing to play: the video starts and ends at once. */
        @Override
        public void play() {
            if (stateListener != null && videoId != null) {
                stateListener.onVideoStarted();
                stateListener.onVideoEnded();
            }
        }

        /**
         * Seeking does nothing in this stub, unlike the real player.
         */
        @Override
        public void seekToMillis(int millis) {
        }

        @Override
        public void release() {
            stateListener = null;
            fullscreenListener = null;
        }
    }
}
