/*
 * Every state change goes through setStateAndUi, which drives two things. It restarts the progress
 * loop, which reposts itself every 500 ms while playing or buffering and runs once otherwise. It
 * also shows the controls again, and the dismiss timer hides them later. The touch handler on the
 * surface container picks one gesture per drag, once the drag passes 20 dp, and keeps that gesture
 * until the finger lifts.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.util.Locale;

/**
 * Part of the GSYVideoPlayer replacement: the controls over the picture. The start button plays
 * and pauses; the seek bar and a sideways drag seek; a drag up or down changes the volume (right
 * half) or the brightness (left half); a tap shows or hides the controls, which also hide by
 * themselves after the dismiss time; the lock button (in full screen) locks them; the full-screen
 * button opens and closes the full-screen copy. Each play state shows its controls through the
 * changeUiTo* methods.
 */
public abstract class GSYVideoPlayer extends GSYBaseVideoPlayer {
    protected ImageView mStartButton;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected ImageView mLockScreen;
    protected TextView mTitleTextView;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected SeekBar mProgressBar;
    protected ProgressBar mBottomProgressBar;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected Dialog mVolumeDialog;
    protected Dialog mBrightnessDialog;
    protected Dialog mProgressDialog;
    protected boolean mLockCurScreen;
    protected boolean mNeedLockFull;
    protected boolean mIsTouchWiget = true;
    protected int mDismissControlTime = 2500;
    protected int mEnlargeImageRes;
    protected int mShrinkImageRes;
    /** The brightness when the drag began, -1 before it is read. */
    protected float mBrightnessData = -1;
    protected LockClickListener mLockClickListener;

    private float downX;
    private float downY;
    private long downPosition;
    private long seekPosition;
    private int downVolume;
    private boolean changePosition;
    private boolean changeVolume;
    private boolean changeBrightness;
    private boolean controlsShown;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            postDelayed(this, 500);
        }
    };

    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    public GSYVideoPlayer(Context context) {
        super(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mStartButton = findById("start");
        mBackButton = findById("back");
        mFullscreenButton = findById("fullscreen");
        mLockScreen = findById("lock_screen");
        mTitleTextView = findById("title");
        mCurrentTimeTextView = findById("current");
        mTotalTimeTextView = findById("total");
        mProgressBar = findById("progress");
        mBottomProgressBar = findById("bottom_progressbar");
        mTopContainer = findById("layout_top");
        mBottomContainer = findById("layout_bottom");
        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStartIcon();
            }
        });
        mFullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIfCurrentIsFullscreen && getGSYVideoManager().lastListener() != null) {
                    clearFullscreenLayout();
                } else {
                    startWindowFullscreen(getContext(), false, false);
                }
            }
        });
        mLockScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lockTouchLogic();
                if (mLockClickListener != null) {
                    mLockClickListener.onLockClick(v, mLockCurScreen);
                }
            }
        });
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                removeCallbacks(dismissTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isPlayedState() && isCurrentMediaListener()) {
                    getGSYVideoManager().seekTo(seekBar.getProgress() * getGSYVideoManager().getDuration() / seekBar.getMax());
                }
                startDismissTimer();
            }
        });
        mTextureViewContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onSurfaceTouch(event);
            }
        });
    }

    /** The volume dialog of a drag on the right half; volumePercent may pass 0..100. */
    protected abstract void showVolumeDialog(float deltaY, int volumePercent);

    /** A drag on the left half: percent of the player's height, up is positive. */
    protected abstract void onBrightnessSlide(float percent);

    /** Where a sideways drag will seek to. */
    protected abstract void showProgressDialog(long seekPosition, long duration);

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        removeCallbacks(progressTask);
        if (state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PLAYING_BUFFERING_START) {
            post(progressTask);
        } else {
            updateProgress();
        }
        showControls();
    }

    /** Shows the title of the video it plays. */
    @Override
    public void startPlayLogic() {
        if (mTitleTextView != null) {
            mTitleTextView.setText(mTitle);
        }
        super.startPlayLogic();
    }

    /** The start button: the app's player plays, pauses or resumes. */
    public abstract void clickStartIcon();

    protected void startButtonLogic() {
        if (mVideoAllCallBack != null && mCurrentState == CURRENT_STATE_NORMAL) {
            mVideoAllCallBack.onClickStartIcon(mOriginUrl, mTitle, this);
        }
        startPlayLogic();
    }

    /** Locks or unlocks the controls: locked, only the lock button answers. */
    protected void lockTouchLogic() {
        mLockCurScreen = !mLockCurScreen;
        if (mLockCurScreen) {
            controlsShown = false;
            changeUiToClear();
        } else {
            showControls();
        }
    }

    /** A tap on the picture shows the controls, or hides them (locked, only the lock buttons show). */
    protected void onClickUiToggle() {
        if (mVideoAllCallBack != null) {
            if (mIfCurrentIsFullscreen) {
                mVideoAllCallBack.onClickBlankFullscreen(mOriginUrl, mTitle, this);
            } else {
                mVideoAllCallBack.onClickBlank(mOriginUrl, mTitle, this);
            }
        }
        if (controlsShown) {
            hideControls();
        } else {
            showControls();
        }
    }

    private void showControls() {
        controlsShown = true;
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                break;
        }
        startDismissTimer();
    }

    private void hideControls() {
        controlsShown = false;
        removeCallbacks(dismissTask);
        switch (mCurrentState) {
            case CURRENT_STATE_PREPAREING:
                changeUiToPrepareingClear();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingClear();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingClear();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseClear();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteClear();
                break;
        }
    }

    private void startDismissTimer() {
        removeCallbacks(dismissTask);
        postDelayed(dismissTask, mDismissControlTime);
    }

    /** Shows the top bar, bottom bar, start button and thin bottom progress bar as given; the lock
     * button shows with the bottom bar in full screen, and always while locked. */
    private void setControls(int top, int bottom, int start, int bottomProgress) {
        if (mLockCurScreen) {
            top = bottom = start = bottomProgress = INVISIBLE;
        }
        setViewShowState(mTopContainer, top);
        setViewShowState(mBottomContainer, bottom);
        setViewShowState(mStartButton, start);
        setViewShowState(mBottomProgressBar, bottomProgress);
        setViewShowState(mLockScreen, mIfCurrentIsFullscreen && mNeedLockFull && (bottom == VISIBLE || mLockCurScreen) ? VISIBLE : GONE);
        updateStartImage();
    }

    protected void changeUiToNormal() {
        setControls(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
    }

    protected void changeUiToPreparingShow() {
        setControls(VISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
    }

    protected void changeUiToPrepareingClear() {
        setControls(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
    }

    protected void changeUiToPlayingShow() {
        setControls(VISIBLE, VISIBLE, VISIBLE, INVISIBLE);
    }

    protected void changeUiToPlayingClear() {
        setControls(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
    }

    protected void changeUiToPlayingBufferingShow() {
        setControls(VISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
    }

    protected void changeUiToPlayingBufferingClear() {
        setControls(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
    }

    protected void changeUiToPauseShow() {
        setControls(VISIBLE, VISIBLE, VISIBLE, INVISIBLE);
    }

    protected void changeUiToPauseClear() {
        setControls(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
    }

    protected void changeUiToCompleteShow() {
        setControls(VISIBLE, VISIBLE, VISIBLE, INVISIBLE);
    }

    protected void changeUiToCompleteClear() {
        setControls(INVISIBLE, INVISIBLE, VISIBLE, VISIBLE);
    }

    protected void changeUiToError() {
        setControls(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
    }

    protected void changeUiToClear() {
        hideAllWidget();
    }

    protected void hideAllWidget() {
        setControls(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
    }

    /** The start button shows pause while playing (selected), play otherwise. */
    protected void updateStartImage() {
        if (mStartButton != null) {
            mStartButton.setSelected(mCurrentState == CURRENT_STATE_PLAYING);
        }
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private boolean isPlayedState() {
        return mHadPlay && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START || mCurrentState == CURRENT_STATE_AUTO_COMPLETE);
    }

    private void updateProgress() {
        if (!isPlayedState() || !isCurrentMediaListener()) {
            return;
        }
        long position = getGSYVideoManager().getCurrentPosition();
        long duration = getGSYVideoManager().getDuration();
        int progress = duration > 0 ? (int) (position * mProgressBar.getMax() / duration) : 0;
        mProgressBar.setProgress(progress);
        mBottomProgressBar.setProgress(progress * mBottomProgressBar.getMax() / mProgressBar.getMax());
        mCurrentTimeTextView.setText(stringForTime(position));
        mTotalTimeTextView.setText(stringForTime(duration));
    }

    protected static String stringForTime(long milliseconds) {
        long seconds = milliseconds / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private boolean onSurfaceTouch(MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                changePosition = changeVolume = changeBrightness = false;
                mBrightnessData = -1;
                downPosition = getCurrentPositionWhenPlaying();
                downVolume = audio().getStreamVolume(AudioManager.STREAM_MUSIC);
                removeCallbacks(dismissTask);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLockCurScreen || !mIsTouchWiget) {
                    break;
                }
                if (!changePosition && !changeVolume && !changeBrightness) {
                    int slop = CommonUtil.dip2px(getContext(), 20);
                    if (Math.abs(dx) >= slop && Math.abs(dx) > Math.abs(dy)) {
                        changePosition = mHadPlay && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE);
                    } else if (Math.abs(dy) >= slop) {
                        changeBrightness = downX < getWidth() / 2f;
                        changeVolume = !changeBrightness;
                    }
                }
                if (changePosition) {
                    long duration = getGSYVideoManager().getDuration();
                    seekPosition = Math.max(0, Math.min(duration, downPosition + (long) (dx * duration / getWidth())));
                    showProgressDialog(seekPosition, duration);
                } else if (changeVolume) {
                    AudioManager audio = audio();
                    int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    float change = -dy * 3 / getHeight();
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, downVolume + (int) (change * max))), 0);
                    showVolumeDialog(-dy, (int) (downVolume * 100f / max + change * 100));
                } else if (changeBrightness) {
                    onBrightnessSlide(-dy / getHeight());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (Dialog dialog : new Dialog[]{mVolumeDialog, mBrightnessDialog, mProgressDialog}) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                if (changePosition) {
                    getGSYVideoManager().seekTo(seekPosition);
                    updateProgress();
                }
                if (changePosition || changeVolume || changeBrightness) {
                    startDismissTimer();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    onClickUiToggle();
                }
                break;
        }
        return true;
    }

    private AudioManager audio() {
        return (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public int getEnlargeImageRes() {
        return mEnlargeImageRes;
    }

    /** The full-screen button's image outside full screen. */
    public void setEnlargeImageRes(int enlargeImageRes) {
        mEnlargeImageRes = enlargeImageRes;
        updateFullscreenButton();
    }

    public int getShrinkImageRes() {
        return mShrinkImageRes;
    }

    /** The full-screen button's image in full screen. */
    public void setShrinkImageRes(int shrinkImageRes) {
        mShrinkImageRes = shrinkImageRes;
        updateFullscreenButton();
    }

    private void updateFullscreenButton() {
        int image = mIfCurrentIsFullscreen ? mShrinkImageRes : mEnlargeImageRes;
        if (image != 0) {
            mFullscreenButton.setImageResource(image);
        }
    }

    /** Whether full screen shows the lock button. */
    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public void setDismissControlTime(int dismissControlTime) {
        mDismissControlTime = dismissControlTime;
    }

    /** Whether drags on the picture seek and change volume and brightness. */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        mLockClickListener = lockClickListener;
    }
}
