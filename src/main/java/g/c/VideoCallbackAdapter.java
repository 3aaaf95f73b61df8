package g.c;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

/**
 * The player's events with nothing done on each: a listener overrides the ones it needs.
 * lib.common.VideoStateCallback is the same class.
 */
public class VideoCallbackAdapter implements VideoAllCallBack {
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
    public void s(String url, Object... objects) {
    }

    @Override
    public void h(String url, Object... objects) {
    }

    @Override
    public void j(String url, Object... objects) {
    }

    @Override
    public void k(String url, Object... objects) {
    }

    @Override
    public void l(String url, Object... objects) {
    }

    @Override
    public void f(String url, Object... objects) {
    }
}
