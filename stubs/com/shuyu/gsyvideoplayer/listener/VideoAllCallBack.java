package com.shuyu.gsyvideoplayer.listener;

/**
 * Part of the GSYVideoPlayer replacement: the player's events, each with the video's url and then
 * its title and the player.
 */
public interface VideoAllCallBack {
    void onStartPrepared(String url, Object... objects);

    void onPrepared(String url, Object... objects);

    void onClickStartIcon(String url, Object... objects);

    void onClickResume(String url, Object... objects);

    void onClickBlank(String url, Object... objects);

    void onClickBlankFullscreen(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onPlayError(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);

    /** The player went into the small window. */
    void onEnterSmallWidget(String url, Object... objects);

    /** The start button paused the video. */
    void onClickStop(String url, Object... objects);

    /** The start button paused the video in full screen. */
    void onClickStopFullscreen(String url, Object... objects);

    /** The start button resumes the video in full screen. */
    void onClickResumeFullscreen(String url, Object... objects);

    /** The video plays on after a resume. */
    void onPlaybackResumed(String url, Object... objects);
}
