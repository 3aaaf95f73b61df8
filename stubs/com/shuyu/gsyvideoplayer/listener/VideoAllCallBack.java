package com.shuyu.gsyvideoplayer.listener;

/**
 * Part of the GSYVideoPlayer replacement: the player's events, each with the video's url and then
 * its title and the player. The one-letter names are the ones the app's player view calls.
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
    void s(String url, Object... objects);

    /** The start button paused the video. */
    void h(String url, Object... objects);

    /** The start button paused the video in full screen. */
    void j(String url, Object... objects);

    /** The start button resumes the video. */
    void k(String url, Object... objects);

    /** The start button resumes the video in full screen. */
    void l(String url, Object... objects);

    /** The video plays on after a resume. */
    void f(String url, Object... objects);
}
