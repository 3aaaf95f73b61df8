package com.shuyu.gsyvideoplayer;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Part of the GSYVideoPlayer replacement: the one android.media.MediaPlayer that the player views
 * share. It prepares, starts, pauses, seeks and frees it, and hands its events to the player view
 * that is its listener; lastListener is the view that gets it back after full screen.
 */
public class GSYVideoManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private GSYBaseVideoPlayer listener;
    private GSYBaseVideoPlayer lastListener;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** Stops and frees the player; the view that showed it goes back to its first state. */
    public static void releaseAllVideos() {
        GSYBaseVideoPlayer current = INSTANCE.listener;
        INSTANCE.releaseMediaPlayer();
        INSTANCE.listener = null;
        if (current != null) {
            current.onCompletion();
        }
    }

    public GSYBaseVideoPlayer listener() {
        return listener;
    }

    public void setListener(GSYBaseVideoPlayer listener) {
        this.listener = listener;
    }

    public GSYBaseVideoPlayer lastListener() {
        return lastListener;
    }

    public void setLastListener(GSYBaseVideoPlayer lastListener) {
        this.lastListener = lastListener;
    }

    /** A new player for url, prepared in the background: the listener hears onPrepared or onError. */
    public void prepare(String url) {
        // This runs on the calling thread, unlike the real manager, which prepares on its own
        // handler thread.
        releaseMediaPlayer();
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnVideoSizeChangedListener(this);
        try {
            player.setDataSource(url);
            player.setSurface(surface);
            player.prepareAsync();
        } catch (Exception e) {
            Debuger.printfError("cannot open " + url + ": " + e);
            // told after the caller has finished starting it, as an error of the player would be
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                }
            });
        }
    }

    public void start() {
        if (mediaPlayer != null) mediaPlayer.start();
    }

    public void pause() {
        if (mediaPlayer != null) mediaPlayer.pause();
    }

    public void seekTo(long position) {
        if (mediaPlayer != null) mediaPlayer.seekTo((int) position);
    }

    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    public int getVideoWidth() {
        return mediaPlayer != null ? mediaPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return mediaPlayer != null ? mediaPlayer.getVideoHeight() : 0;
    }

    /** Only while playing: a speed set on a paused MediaPlayer starts it. */
    public void setSpeed(float speed) {
        if (mediaPlayer != null && Build.VERSION.SDK_INT >= 23) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    /** The surface the picture goes to (null: none). */
    public void setDisplay(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) mediaPlayer.setSurface(surface);
    }

    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp == mediaPlayer && listener != null) listener.onPrepared();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == mediaPlayer && listener != null) listener.onAutoCompletion();
    }

    /** The failed player is freed; handled here, so no completion follows. */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer) {
            releaseMediaPlayer();
            if (listener != null) listener.onError(what, extra);
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer && listener != null) listener.onInfo(what, extra);
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mp == mediaPlayer && listener != null) listener.onVideoSizeChanged();
    }
}
