package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API (not the API itself): the player and the listeners
 * the app registers. YouTubePlayerSupportFragment's player takes a video id, reports its states and
 * plays nothing.
 */
public interface YouTubePlayer {

    void addFullscreenControlFlag(int flags);

    void setShowFullscreenButton(boolean show);

    void setOnFullscreenListener(OnFullscreenListener listener);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setFullscreen(boolean fullscreen);

    void loadVideo(String videoId);

    void play();

    void seekToMillis(int millis);

    void release();

    /** What hands out players: the fragment. */
    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult error);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    enum ErrorReason {
        /**
         * Only UNKNOWN exists here, while the real ErrorReason has many more reasons.
         */
        UNKNOWN
    }
}
