/*
 * Implements every VideoAllCallBack method with an empty body, so a listener class can extend it
 * and override only the events it handles instead of writing all fifteen. Since nothing here calls
 * anything, an override need not call super.
 */
package g.c;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

/**
 * The player's events with nothing done on each: a listener overrides the ones it needs.
 * lib.common.VideoStateCallback is the same class.
 */
public class VideoCallbackAdapter implements VideoAllCallBack {
    /**
     * Each method receives the url being played and the player's extra objects; none of these
     * bodies reads either.
     */
    @Override
    public void onStartPrepared(String url, Object... objects) {
    }

    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onClickStartIcon(String url, Object... objects) {
    }

    @Override
    public void onClickResume(String url, Object... objects) {
    }

    @Override
    public void onClickBlank(String url, Object... objects) {
    }

    @Override
    public void onClickBlankFullscreen(String url, Object... objects) {
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
    }

    @Override
    public void onPlayError(String url, Object... objects) {
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
    }

    @Override
    public void onEnterSmallWidget(String url, Object... objects) {
    }

    @Override
    public void onClickStop(String url, Object... objects) {
    }

    @Override
    public void onClickStopFullscreen(String url, Object... objects) {
    }

    @Override
    public void onClickResumeFullscreen(String url, Object... objects) {
    }

    @Override
    public void onPlaybackResumed(String url, Object... objects) {
    }
}
