/*
 * Every player view shares the one GSYVideoManager instance, and only the view the manager names
 * as its listener seeks, pauses or reads the position. startPlayLogic makes this view the listener
 * and asks the manager to prepare. The manager then calls back onPrepared, onInfo, onError or
 * onAutoCompletion, and each of them changes the state through setStateAndUi so a subclass can
 * redraw. Going full screen moves the listener to the copy and keeps this view as the last
 * listener until clearFullscreenLayout hands the video back to it.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.io.File;

/**
 * Part of the GSYVideoPlayer replacement: the player view's core. It plays the url it is set up
 * with through GSYVideoManager's MediaPlayer onto a TextureView in the layout's surface_container,
 * keeps the play state, tells its VideoAllCallBack, and hands the video to a full-screen copy of
 * itself and back. The layout (getLayoutId) is the app's; views are found by their id names.
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final int FULLSCREEN_ID = 0x0f0a5501;
    private static final int SMALL_ID = 0x0f0a5502;

    protected Context mContext;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl;
    protected String mOriginUrl;
    protected String mTitle = "";
    protected boolean mCache;
    protected File mCachePath;
    /** Set once a video has played in this view. */
    protected boolean mHadPlay;
    protected boolean mIfCurrentIsFullscreen;
    protected long mSeekOnStart;
    protected long mSaveChangeViewTIme;
    protected float mSpeed = 1;
    /** The picture's rotation in degrees. */
    protected int mRotate;
    protected ViewGroup mTextureViewContainer;
    protected TextureView mTextureView;
    protected Surface mSurface;
    protected VideoAllCallBack mVideoAllCallBack;
    private String mPreparedUrl;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mContext = context;
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public abstract int getLayoutId();

    protected void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        mTextureViewContainer = findById("surface_container");
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        mTextureViewContainer.addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** The layout's view with this id name (the library's ids live in the app's resources). */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findById(String name) {
        return (T) findViewById(getResources().getIdentifier(name, "id", getContext().getPackageName()));
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return setUp(url, cacheWithPlay, null, title);
    }

    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        return setUp(url, cacheWithPlay, cachePath, title, true);
    }

    /** Takes the video to play (the app's player sets the fields); startPlayLogic plays it. */
    public abstract boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title, boolean changeState);

    /** Plays the video set up, from mSeekOnStart; the same video started again keeps its place. */
    public void startPlayLogic() {
        GSYVideoManager manager = getGSYVideoManager();
        if ((mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)
                && isCurrentMediaListener() && mUrl.equals(mPreparedUrl)) {
            mSeekOnStart = manager.getCurrentPosition();
        }
        mPreparedUrl = mUrl;
        manager.setListener(this);
        manager.setDisplay(mSurface);
        setStateAndUi(CURRENT_STATE_PREPAREING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mOriginUrl, mTitle, this);
        }
        manager.prepare(mUrl);
    }

    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        GSYVideoManager manager = getGSYVideoManager();
        if (mSeekOnStart > 0) {
            manager.seekTo(mSeekOnStart);
            mSeekOnStart = 0;
        }
        manager.start();
        if (mSpeed != 1) {
            manager.setSpeed(mSpeed);
        }
        mHadPlay = true;
        changeTextureViewShowType();
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        }
    }

    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        }
    }

    /** The player was freed (GSYVideoManager.releaseAllVideos). */
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
        }
    }

    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mCurrentState == CURRENT_STATE_PLAYING) {
            setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public void onVideoSizeChanged() {
        changeTextureViewShowType();
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING && isCurrentMediaListener()) {
            getGSYVideoManager().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE && isCurrentMediaListener()) {
            getGSYVideoManager().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public int getCurrentPositionWhenPlaying() {
        boolean playing = mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START;
        return playing && isCurrentMediaListener() ? (int) getGSYVideoManager().getCurrentPosition() : 0;
    }

    /** soundTouch: MediaPlayer keeps the pitch at any speed by itself. */
    public void setSpeedPlaying(float speed, boolean soundTouch) {
        mSpeed = speed;
        if (mCurrentState == CURRENT_STATE_PLAYING && isCurrentMediaListener()) {
            getGSYVideoManager().setSpeed(speed);
        }
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    /** The video's place in a play list, which the subclass keeps. */
    public abstract void setPlayPosition(int playPosition);

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public void setIfCurrentIsFullscreen(boolean ifCurrentIsFullscreen) {
        mIfCurrentIsFullscreen = ifCurrentIsFullscreen;
    }

    /** The picture is taller than wide, so full screen stays upright. */
    public boolean isVerticalFullByVideoSize() {
        return getGSYVideoManager().getVideoHeight() > getGSYVideoManager().getVideoWidth();
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    protected boolean isCurrentMediaListener() {
        return getGSYVideoManager().listener() == this;
    }

    public Context getActivityContext() {
        return CommonUtil.scanForActivity(getContext());
    }

    /** Fits the picture into the player, or stretches it over the player (GSYVideoType). */
    protected void changeTextureViewShowType() {
        int videoWidth = getGSYVideoManager().getVideoWidth();
        int videoHeight = getGSYVideoManager().getVideoHeight();
        int width = mTextureViewContainer.getWidth();
        int height = mTextureViewContainer.getHeight();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        if (GSYVideoType.getShowType() != GSYVideoType.SCREEN_MATCH_FULL && videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            float scale = Math.min((float) width / videoWidth, (float) height / videoHeight);
            params.width = Math.round(videoWidth * scale);
            params.height = Math.round(videoHeight * scale);
        }
        mTextureView.setLayoutParams(params);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (isCurrentMediaListener()) {
            getGSYVideoManager().setDisplay(mSurface);
        }
        onSurfaceAvailable(mSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        onSurfaceSizeChanged(mSurface, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (isCurrentMediaListener()) {
            getGSYVideoManager().setDisplay(null);
        }
        mSurface.release();
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    protected void onSurfaceAvailable(Surface surface) {
    }

    protected void onSurfaceSizeChanged(Surface surface, int width, int height) {
    }

    /** A full-screen copy of this player over the activity's content, which takes the video on. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // actionBar and statusBar are ignored in this stub, so the bars stay as they are, unlike
        // GSYVideoPlayer, which hides the action bar and the status bar when these are true.
        ViewGroup content = CommonUtil.scanForActivity(context).findViewById(android.R.id.content);
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(getActivityContext(), true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        full.setId(FULLSCREEN_ID);
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        full.mUrl = mUrl;
        full.mOriginUrl = mOriginUrl;
        full.mTitle = mTitle;
        full.mHadPlay = mHadPlay;
        full.mSpeed = mSpeed;
        full.mPreparedUrl = mPreparedUrl;
        full.mVideoAllCallBack = mVideoAllCallBack;
        full.setStateAndUi(mCurrentState);
        getGSYVideoManager().setLastListener(this);
        getGSYVideoManager().setListener(full);
        mSaveChangeViewTIme = full.mSaveChangeViewTIme = System.currentTimeMillis();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mOriginUrl, mTitle, full);
        }
        return full;
    }

    /** Closes the full-screen copy: the player it came from takes the video back. */
    protected void clearFullscreenLayout() {
        ViewGroup content = CommonUtil.scanForActivity(getContext()).findViewById(android.R.id.content);
        View full = content.findViewById(FULLSCREEN_ID);
        GSYBaseVideoPlayer normal = getGSYVideoManager().lastListener();
        content.removeView(full);
        if (normal != null) {
            normal.resolveNormalVideoShow(full, content, (GSYVideoPlayer) full);
        }
    }

    public void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        getGSYVideoManager().setListener(this);
        getGSYVideoManager().setLastListener(null);
        getGSYVideoManager().setDisplay(mSurface);
        if (gsyVideoPlayer != null) {
            mSpeed = gsyVideoPlayer.mSpeed;
            setStateAndUi(gsyVideoPlayer.mCurrentState);
        }
        mSaveChangeViewTIme = System.currentTimeMillis();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mOriginUrl, mTitle, this);
        }
    }

    /** The id a player in the small window carries. */
    public int getSmallId() {
        return SMALL_ID;
    }

    /** The small window's touches (dragging it) go to this listener. */
    public void setSmallVideoTextureView(View.OnTouchListener onTouchListener) {
        mTextureViewContainer.setOnTouchListener(onTouchListener);
    }

    /** Leaves the small window: its video stops and the player shows its first state. */
    public void hideSmallVideo() {
        if (isCurrentMediaListener()) {
            getGSYVideoManager().releaseMediaPlayer();
            getGSYVideoManager().setListener(null);
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
    }
}
