/*
 * A GSY standard video player extended with extra overlay controls: a more-menu, screen lock and
 * unlock, fill-mode toggle, mirror and flip transforms, 90-degree rotation and a playback-speed
 * cycle. It also runs a native ad slot that is shown, hidden and re-shown through delayed handler
 * messages tied to playback state and recent user interaction. Playback goes setUp, which may
 * route the address through a local proxy cache, then startPlayWithAdCheck, which reads remote ad
 * settings, then startPlayLogic. The view can move into a small floating window, where most
 * changeUiTo overrides skip their layout work, and can hand its state to and from a fullscreen
 * clone. It can also open VideoPlayActivity with the current position and play list.
 */
package com.tools.dminibrowser.ui.views.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ads.AdNativeControl;
import com.tools.dminibrowser.model.DownloadData;
import com.tools.dminibrowser.model.SwitchVideoModel;
import com.tools.dminibrowser.ui.activity.video.VideoPlayActivity;

import g.c.ProxyCacheProvider;
import g.c.LockClickCallback;
import g.c.VideoCallbackAdapter;
import g.c.SmallWindowTouchListener;
import app.common.Analytics;
import g.c.ScreenOrientationHelper;
import g.c.ProxyCacheServer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayExistAdView extends StandardGSYVideoPlayer {
    /**
     * Set true only by a successful enterSmallWindow; while true, most changeUiTo overrides skip
     * their layout work, and some only refresh the start image.
     */
    public boolean inSmallWindow;
    /**
     * Read by handler message 1: the ad is shown again only if this time is no more than 10,000 ms
     * before now.
     */
    public long lastInteractionTime;
    /**
     * Gates ad removal in handler message 0 and in the two playing UI states, which also schedule
     * the ad to come back.
     */
    public boolean adVisible = false;
    /**
     * Milliseconds: 5*60*1000 = 300,000 ms. startPlayWithAdCheck resets it to this and then
     * overwrites it from the remote control value.
     */
    public long minAdDuration = 5*60*1000;
    /**
     * Static, so the last view passed to setVideoView stays reachable from any instance until it
     * is replaced.
     */
    public static VideoPlayExistAdView currentView;
    private ImageView moreScaleButton;//比例
    private TextView switchSizeText;
    private ImageView rotateButton;
    private ImageView transformButton;
    //全屏按钮
    private ImageView fullscreenButton;
    /**
     * Indexed by playIndex in setUpVideoList; the fullscreen clone gets this same list reference
     * rather than a copy.
     */
    private List<SwitchVideoModel> videoList = new ArrayList<>();

    /**
     * 0 is the default fit mode and 4 is match-full; fitFullButton switches between the two.
     */
    private int mType = 0; //全屏填充模式
    /**
     * 0 is normal, 1 is a horizontal mirror and 2 is a vertical flip; transformButton cycles 0 to
     * 1 to 2 to 0.
     */
    private int transformType = 0; //镜像旋转
    private int playIndex = 0;
    /**
     * Written into switchSizeText by applyShowType, and copied to and from the fullscreen clone.
     */
    private String qualityLabel = "标准";
    /**
     * Cycles 1, 1.5, 3, 0.5, 0.25 and back to 1 in changeSpeed. The exact float comparisons there
     * hold because the value is only ever set from this cycle.
     */
    private float speed = 1.0F;


    private ImageView moreButton;
    private ImageView wordButton;
    private ImageView loopButton;
    private ImageView unlockButton;
    private ImageView fitFullButton;
    private TextView speedButton;
    private RelativeLayout moreMenu;
    private ViewGroup topLayout;
    private ViewGroup bottomLayout;
    private ImageView startImage;
    private View closeButton;
    private LinearLayout centerLayout;
    private LinearLayout loadingLayout;

    private FrameLayout adContainer;
    private ImageView fullScreenButton;
    private ImageView previousButton;
    private ImageView nextButton;
    /**
     * Only reassigned inside startPlayWithAdCheck when it is already true; it also gates whether
     * addAdPlayedUrl records anything.
     */
    private boolean adCheckEnabled;
    /**
     * Milliseconds, compared against minAdDuration when deciding on ad checks.
     */
    private long videoDuration;
    /**
     * Addresses that already had an ad; addAdPlayedUrl keeps it free of duplicates and
     * startPlayWithAdCheck excludes addresses found here.
     */
    private List<String> adPlayedUrls = new ArrayList<>();
    /**
     * Re-applied on every UI state change, so the menu stays open or closed across play, pause and
     * error states.
     */
    private boolean moreMenuOpenFlag = false;

    /**
     * Message 0 hides the ad and message 1 shows it again. The no-argument Handler binds to the
     * looper of the thread that builds the view, which is the UI thread for a view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (adVisible) {
                        removeAdViews();
                    }
                    break;
                case 1:
                    // Example: with the last interaction 8 s ago, 8,000 ≤ 10,000, so the ad is
                    // shown and message 0 is queued to hide it 10 s later; at 12 s ago nothing
                    // happens and no further message is queued.
                    if (System.currentTimeMillis() - lastInteractionTime <= 10*1000) {
                        showAd();
                        mHandler.sendEmptyMessageDelayed(0, 10000);
                    }
                    break;
            }
        }
    };
    /**
     * Cancelled and cleared both before each play start and in recycle, so a timer is never left
     * running across two videos.
     */
    private CountDownTimer adTimer;
    /**
     * Milliseconds; the default is 4000 and it is replaced by the remote value on each ad check.
     */
    private long adDuration = 4000;
    /**
     * Besides toggling the download button, this also adds the can-download flag to the fullscreen
     * activity intent.
     */
    private boolean downloadVisible;
    private ImageView downloadButton;
    private List<DownloadData> playList;
    private TextView volumeText;
    /**
     * Defaults to false, so brightness slide gestures do nothing until setBrightnessEnabled(true)
     * is called.
     */
    private boolean brightnessEnabled;
    /**
     * Passed as click_position when opening the fullscreen activity.
     */
    private int playPosition;
    /**
     * Start of the floating session; the fullscreen click logs the whole seconds elapsed since
     * this time.
     */
    private long mStartTime;
    private String pageName = "全屏视频播放界面";
    private ScreenOrientationHelper orientationUtils;

    public VideoPlayExistAdView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public VideoPlayExistAdView(Context context) {
        super(context);
    }

    public VideoPlayExistAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public int getLayoutId() {
        return R.layout.view_videoplay_exist_ad;
    }

    @Override
    public int getBrightnessLayoutId() {
        return R.layout.layout_video_brightness;
    }

    @Override
    public int getVolumeLayoutId() {
        return R.layout.layout_video_voice;
    }

    /**
     * initViews must run after super.init, because the child views it looks up come from the
     * layout that super.init inflates.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        initViews();
    }

    @Override
    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
        super.onSurfaceSizeChanged(surface, width, height);
        applyTransform();
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        applyRotation();
        applyTransform();
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        VideoPlayExistAdView fullView = (VideoPlayExistAdView) super.startWindowFullscreen(context, actionBar, statusBar);
        fullView.playIndex = playIndex;
        fullView.mType = mType;
        fullView.transformType = transformType;
        fullView.videoList = videoList;
        fullView.qualityLabel = qualityLabel;
        fullView.applyShowType();
        return fullView;
    }

    @Override
    public void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        if (gsyVideoPlayer != null) {
            VideoPlayExistAdView fullView = (VideoPlayExistAdView) gsyVideoPlayer;
            playIndex = fullView.playIndex;
            mType = fullView.mType;
            transformType = fullView.transformType;
            qualityLabel = fullView.qualityLabel;
            setUpVideoList(videoList, mCache, mCachePath, mTitle);
            if (orientationUtils != null) {
                orientationUtils.refresh();
            }
            applyShowType();
        }
    }

    @Override
    public void changeUiToNormal() {
        if (!inSmallWindow){
            super.changeUiToNormal();
            setViewShowState(centerLayout, VISIBLE);
            setViewShowState(loadingLayout, INVISIBLE);
            if (moreMenuOpenFlag) {
                setViewShowState(moreMenu, VISIBLE);
            } else {
                setViewShowState(moreMenu, INVISIBLE);
            }
            if (mLockCurScreen) {
                setViewShowState(unlockButton, VISIBLE);
            } else {
                setViewShowState(unlockButton, GONE);
            }
        }else {
            updateStartImage();
        }
    }

    /**
     * Returns the content root of the activity found by scanning up from this view's context.
     */
    private ViewGroup getViewGroup() {
        return CommonUtil.scanForActivity(getContext()).findViewById(android.R.id.content);
    }

    @Override
    public void changeUiToCompleteClear() {
        if (!inSmallWindow){
            super.changeUiToCompleteClear();
            setViewShowState(centerLayout, VISIBLE);
            setViewShowState(loadingLayout, INVISIBLE);
            if (moreMenuOpenFlag) {
                setViewShowState(moreMenu, VISIBLE);
            } else {
                setViewShowState(moreMenu, INVISIBLE);
            }
            if (mLockCurScreen) {
                setViewShowState(unlockButton, VISIBLE);
            } else {
                setViewShowState(unlockButton, GONE);
            }
        }
    }

    @Override
    public void changeUiToClear() {
        if (!inSmallWindow){
            super.changeUiToClear();
            setViewShowState(centerLayout, INVISIBLE);
            setViewShowState(moreMenu, INVISIBLE);
            setViewShowState(unlockButton, GONE);
            setViewShowState(loadingLayout, INVISIBLE);
        }
    }

    @Override
    public void changeUiToCompleteShow() {
        if (!inSmallWindow){
            super.changeUiToCompleteShow();
            setViewShowState(centerLayout, VISIBLE);
            setViewShowState(loadingLayout, INVISIBLE);
            if (moreMenuOpenFlag) {
                setViewShowState(moreMenu, VISIBLE);
            } else {
                setViewShowState(moreMenu, INVISIBLE);
            }
            if (mLockCurScreen) {
                setViewShowState(unlockButton, VISIBLE);
            } else {
                setViewShowState(unlockButton, GONE);
            }
        }
    }

    @Override
    public void changeUiToPauseClear() {
        if (!inSmallWindow){
            super.changeUiToPauseClear();
            setViewShowState(centerLayout, INVISIBLE);
            setViewShowState(moreMenu, INVISIBLE);
            setViewShowState(unlockButton, GONE);
            setViewShowState(loadingLayout, INVISIBLE);
        }
    }

    @Override
    public void changeUiToPauseShow() {
        if (!inSmallWindow){
            super.changeUiToPauseShow();
            setViewShowState(centerLayout, VISIBLE);
            setViewShowState(loadingLayout, INVISIBLE);
            if (moreMenuOpenFlag) {
                setViewShowState(moreMenu, VISIBLE);
            } else {
                setViewShowState(moreMenu, INVISIBLE);
            }
            if (mLockCurScreen) {
                setViewShowState(unlockButton, VISIBLE);
            } else {
                setViewShowState(unlockButton, GONE);
            }
        }else {
            updateStartImage();
        }
    }

    @Override
    public void changeUiToPrepareingClear() {

        if (!inSmallWindow){
            super.changeUiToPrepareingClear();
            setViewShowState(centerLayout, INVISIBLE);
            setViewShowState(moreMenu, INVISIBLE);
            setViewShowState(unlockButton, GONE);
            setViewShowState(loadingLayout, INVISIBLE);
        }
    }

    @Override
    public void changeUiToError() {
        if (!inSmallWindow){
            super.changeUiToError();
            setViewShowState(centerLayout, VISIBLE);
            setViewShowState(loadingLayout, INVISIBLE);
            if (moreMenuOpenFlag) {
                setViewShowState(moreMenu, VISIBLE);
            } else {
                setViewShowState(moreMenu, INVISIBLE);
            }
            if (mLockCurScreen) {
                setViewShowState(unlockButton, VISIBLE);
            } else {
                setViewShowState(unlockButton, GONE);
            }
        }
    }

    @Override
    public void changeUiToPreparingShow() {
        if (!inSmallWindow){
            super.changeUiToPreparingShow();
            setViewShowState(mBottomContainer, VISIBLE);
            setViewShowState(mLockScreen, VISIBLE);
            setViewShowState(centerLayout, INVISIBLE);
            setViewShowState(moreMenu, INVISIBLE);
            setViewShowState(loadingLayout, VISIBLE);
        }
    }

    @Override
    public void changeUiToPlayingShow() {
        if (!inSmallWindow){
            super.changeUiToPlayingShow();
            setViewShowState(centerLayout, VISIBLE);
            setViewShowState(loadingLayout, INVISIBLE);
            if (moreMenuOpenFlag) {
                setViewShowState(moreMenu, VISIBLE);
            } else {
                setViewShowState(moreMenu, INVISIBLE);
            }
            if (mLockCurScreen) {
                setViewShowState(unlockButton, VISIBLE);
            } else {
                setViewShowState(unlockButton, GONE);
            }
            // A tap while locked or on resume lands here too, so each entry to this state removes
            // the ad and queues one more delayed show.
            if (adVisible) {
                removeAdViews();
                mHandler.sendEmptyMessageDelayed(1, 3000);
            }
        }else {
            updateStartImage();
        }
    }

    @Override
    public void changeUiToPlayingClear() {
        if (!inSmallWindow){
            super.changeUiToPlayingClear();
            setViewShowState(centerLayout, INVISIBLE);
            setViewShowState(loadingLayout, INVISIBLE);
            setViewShowState(moreMenu, INVISIBLE);
            setViewShowState(unlockButton, GONE);
            if (adVisible) {
                removeAdViews();
                mHandler.sendEmptyMessageDelayed(1, 3000);
            }
        }

    }

    @Override
    public void changeUiToPlayingBufferingClear() {
        if (!inSmallWindow){
            super.changeUiToPlayingBufferingClear();
            setViewShowState(centerLayout, INVISIBLE);
            setViewShowState(loadingLayout, VISIBLE);
            setViewShowState(moreMenu, INVISIBLE);
            setViewShowState(unlockButton, GONE);
        }
    }

    @Override
    public void changeUiToPlayingBufferingShow() {
        if (!inSmallWindow){
            super.changeUiToPlayingBufferingShow();
            setViewShowState(mBottomContainer, VISIBLE);
            setViewShowState(mLockScreen, VISIBLE);
            setViewShowState(centerLayout, INVISIBLE);
            setViewShowState(loadingLayout, VISIBLE);
            setViewShowState(moreMenu, INVISIBLE);
            setViewShowState(unlockButton, GONE);
        }

    }

    @Override
    public void hideAllWidget() {
        super.hideAllWidget();
        setViewShowState(loadingLayout, INVISIBLE);
        setViewShowState(centerLayout, INVISIBLE);
        setViewShowState(moreMenu, INVISIBLE);
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title, boolean changeState) {
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mOriginUrl = url;
        if (url == null) {
            return false;
        }
        if (isCurrentMediaListener()) {
            // Within 2000 ms of a view switch the call is refused and returns false, so a view
            // change does not restart playback twice.
            if ((System.currentTimeMillis() - mSaveChangeViewTIme) < 2000) {
                return false;
            }
        }
        mCurrentState = CURRENT_STATE_NORMAL;
        if (mCache && url.startsWith("http") && !url.contains("127.0.0.1") && !url.contains(".m3u8")) {
            ProxyCacheServer proxyCacheManager = ProxyCacheProvider.getProxy(getActivityContext().getApplicationContext(), cachePath);
            if (proxyCacheManager != null)
                url = proxyCacheManager.getProxyUrl(url);
        } else if (!mCache && !url.startsWith("http") && !url.startsWith("rtmp") && !url.startsWith("rtsp")) {
            url.contains(".m3u8");
        }
        // mUrl may be the proxy address, while mOriginUrl stays the address the caller passed in.
        mUrl = url;
        mTitle = title;
        if (changeState) {
            setStateAndUi(CURRENT_STATE_NORMAL);
        }
        startPlayWithAdCheck(url);
        return true;
    }

    /**
     * playIndex must be a valid index into the list; an empty list or a stale index throws from
     * url.get before any state is set.
     */
    public boolean setUpVideoList(List<SwitchVideoModel> url, boolean cacheWithPlay, File cachePath, String title) {
        videoList = url;
        boolean result = setUp(url.get(playIndex).getUrl(), cacheWithPlay, cachePath, title);
        if (orientationUtils != null) {
            orientationUtils.refresh();
        }
        return result;
    }

    /**
     * mRotate is the base rotation; nothing changes until the video has played once, since the
     * texture view may not be ready before that.
     */
    private void applyRotation() {
        if (!mHadPlay) {
            return;
        }
        mTextureView.setRotation(mRotate);
        mTextureView.requestLayout();
    }

    /**
     * Matrix.setScale with a negative factor flips around the given pivot. Example: for width 1080
     * the pivot x is 540, so with sx = -1 a pixel at x = 0 maps to x = 1080, a horizontal mirror.
     * Case 2 flips vertically around half the height in the same way. The pivot uses integer
     * division.
     */
    protected void applyTransform() {
        switch (transformType) {
            case 0:
                Matrix transform = new Matrix();
                transform.setScale(1, 1, mTextureView.getWidth() / 2, 0);
                mTextureView.setTransform(transform);
                // The button shows level 0 for both normal and mirror, and level 1 only for the
                // vertical flip.
                transformButton.setImageLevel(0);
                mTextureView.invalidate();
                break;
            case 1:
                Matrix transformMirror = new Matrix();
                transformMirror.setScale(-1, 1, mTextureView.getWidth() / 2, 0);
                mTextureView.setTransform(transformMirror);
                transformButton.setImageLevel(0);
                mTextureView.invalidate();
                break;
            case 2:
                Matrix transformScale = new Matrix();
                transformScale.setScale(1, -1, 0, mTextureView.getHeight() / 2);
                mTextureView.setTransform(transformScale);
                transformButton.setImageLevel(1);
                mTextureView.invalidate();
                break;
        }
    }



    /**
     * Applies the current fill mode and relayouts the texture. GSYVideoType.setShowType is a
     * static setting, so it affects every player using GSYVideoType. A mode other than 4 or the
     * default skips both branches, but the texture refresh and label update still run.
     */
    private void applyShowType() {
        if (!mHadPlay) {
            return;
        }
        if (mType == 4) {
            // Each call logs an analytics event, including when it is called during a fullscreen
            // switch rather than by a tap.
            Analytics.getInstance(mContext).logEventParam(pageName, "填充模式按钮", "模式", "fill");
            fitFullButton.setImageResource(R.mipmap.icon_playing_fill);
            GSYVideoType.setShowType(GSYVideoType.SCREEN_MATCH_FULL);
        } else if (mType == GSYVideoType.SCREEN_TYPE_DEFAULT) {
            Analytics.getInstance(mContext).logEventParam(pageName, "填充模式按钮", "模式", "fit");
            fitFullButton.setImageResource(R.mipmap.icon_playing_fit);
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        }
        changeTextureViewShowType();
        if (mTextureView != null)
            mTextureView.requestLayout();
        switchSizeText.setText(qualityLabel);
    }

    private void onSwitchSizeClick() {
    }

    /**
     * Looks up the overlay views, shows the first ad once the ad container is found, and wires the
     * click handlers. The views used by enterSmallWindow must be found here before that method
     * runs.
     */
    private void initViews() {
        moreScaleButton = this.findViewById(R.id.moreScale);
        switchSizeText = this.findViewById(R.id.switchSize);
        rotateButton = this.findViewById(R.id.change_rotate);
        transformButton = this.findViewById(R.id.change_transform);
        fullscreenButton = this.findViewById(R.id.fullscreen);
        moreButton = this.findViewById(R.id.iv_more);
        downloadButton = this.findViewById(R.id.download);
        fitFullButton = this.findViewById(R.id.fit_full_ctrl);
        wordButton = this.findViewById(R.id.word_ctrl);
        loopButton = this.findViewById(R.id.loop_ctrl);
        unlockButton = this.findViewById(R.id.iv_unlock);

        fullScreenButton = this.findViewById(R.id.iv_full);
        speedButton = this.findViewById(R.id.speed_ctrl);
        moreMenu = this.findViewById(R.id.more_menu);
        centerLayout = this.findViewById(R.id.ll_center_ctrl);
        adContainer = this.findViewById(R.id.fl_ad);
        loadingLayout = this.findViewById(R.id.ll_loading);
        showAd();
        topLayout = findViewById(R.id.layout_top);
        bottomLayout = findViewById(R.id.layout_bottom);
        closeButton = findViewById(R.id.iv_close);
        startImage = findViewById(R.id.start);
        previousButton = findViewById(R.id.iv_previous);
        nextButton = findViewById(R.id.iv_next);
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full player activity from the floating window, passing the playback
                // position, play list, clicked index and whether playback came from the web.
                Analytics.getInstance(mContext).logEvent("悬浮视频播放界面", "全屏按钮");

                // Elapsed floating time in whole seconds; for example 95,400 ms becomes 95.
                Analytics.getInstance(mContext).logEventParam("悬浮视频播放界面", "全屏按钮", "悬浮时长", ((int) ((System.currentTimeMillis() - mStartTime) / 1000)) + "");
                Intent intent = new Intent(mContext, VideoPlayActivity.class);

                // The position is read before hideSmallVideo and before the view is detached,
                // while the player still reports it.
                int currentPlayPosition = getCurrentPositionWhenPlaying();
                intent.putExtra("current_position", currentPlayPosition);
                intent.putExtra("video_data", (Serializable) playList);
                intent.putExtra("click_position", playPosition);
                intent.putExtra("play_from_web", CommonUtil.scanForActivity(mContext).getIntent().getBooleanExtra("play_from_web", false));
                if (downloadVisible) {
                    intent.putExtra("if_video_can_download", true);
                }
                hideSmallVideo();
                ViewParent parent = VideoPlayExistAdView.this.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(VideoPlayExistAdView.this);
                }
                // The former parent is kept in a static field on VideoPlayActivity; it is stored
                // even when it is null.
                VideoPlayActivity.smallVideoContainer = (ViewGroup) parent;
                mContext.startActivity(intent);
            }
        });
        // Hidden in the normal layout; enterSmallWindow makes it visible.
        closeButton.setVisibility(View.GONE);
        wordButton.setVisibility(View.GONE);
        // 填充模式
        fitFullButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                applyShowType();
            }
        });
        speedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changeSpeed();
            }
        });
        // Called when the lock toggles; locking reveals the separate unlock button.
        setLockClickListener(new LockClickCallback() {
            @Override
            public void onLockClick(View view, boolean lock) {
                if (lock) {
                    Analytics.getInstance(mContext).logEvent(pageName, "锁定屏幕按钮");
                    unlockButton.setVisibility(View.VISIBLE);
                } else {
                    unlockButton.setVisibility(View.GONE);
                }
            }
        });
        // Unlocking also re-runs the playing-show layout, so the controls come back straight away.
        unlockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLockCurScreen) {
                    Analytics.getInstance(mContext).logEvent(pageName, "解锁屏幕按钮");
                    mLockCurScreen = false;
                    unlockButton.setVisibility(View.GONE);
                    changeUiToPlayingShow();
                }
            }
        });
        // Toggles the more-menu and its icon; moreMenuOpenFlag keeps the choice across later UI
        // state changes.
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!moreMenuOpenFlag) {
                    moreMenu.setVisibility(VISIBLE);
                    moreButton.setImageResource(R.mipmap.icon_playing_close);
                    moreMenuOpenFlag = true;
                    Analytics.getInstance(mContext).logEvent(pageName, "下拉菜单按钮");
                } else {
                    moreMenu.setVisibility(GONE);
                    moreButton.setImageResource(R.mipmap.icon_playing_more);
                    Analytics.getInstance(mContext).logEvent(pageName, "收起菜单按钮");
                    moreMenuOpenFlag = false;
                }
            }
        });

        // A view holds a single click listener, so this handler replaces the one set on
        // fitFullButton above.
        fitFullButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mHadPlay) {
                    return;
                }
                // Switches between 0 and 4; any other value is left as it is.
                if (mType == 0) {
                    mType = 4;
                } else if (mType == 4) {
                    mType = 0;
                }
                applyShowType();
            }
        });

        switchSizeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onSwitchSizeClick();
            }
        });

        // Adds 90 degrees per tap until the view sits 270 past the base mRotate, then returns to
        // mRotate. Example with mRotate 0: 0, 90, 180, 270, then back to 0.
        rotateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mHadPlay) {
                    return;
                }
                if (mTextureView.getRotation() - mRotate == 270) {
                    mTextureView.setRotation(mRotate);
                    mTextureView.requestLayout();
                } else {
                    mTextureView.setRotation(mTextureView.getRotation() + 90);
                    mTextureView.requestLayout();
                }
            }
        });

        transformButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mHadPlay) {
                    return;
                }
                if (transformType == 0) {
                    transformType = 1;
                } else if (transformType == 1) {
                    transformType = 2;
                } else if (transformType == 2) {
                    transformType = 0;
                }
                applyTransform();
            }
        });

        // Installs a default callback, so mVideoAllCallBack is set from init onward.
        setVideoAllCallBack(new VideoCallbackAdapter());
    }

    public void setPreNextVisiable(boolean visiable) {
        if (visiable) {
            setViewShowState(previousButton, VISIBLE);
            setViewShowState(nextButton, VISIBLE);
        } else {
            setViewShowState(previousButton, GONE);
            setViewShowState(nextButton, GONE);
        }
    }

    @Override
    public void lockTouchLogic() {
        super.lockTouchLogic();
        mLockScreen.setImageResource(R.mipmap.icon_playing_unlock);
    }

    public void setMyOrientationUtils(ScreenOrientationHelper orientationUtils) {
        this.orientationUtils = orientationUtils;
    }

    /**
     * Defaults are reset before parsing, so an unparsable remote value leaves its default in
     * place. If the first value parses and the second does not, only adDuration keeps its default.
     * Example: "300000" gives 300,000 ms.
     */
    private void startPlayWithAdCheck(String orgUrl) {
        if (adCheckEnabled) {

            minAdDuration = 5 * 60 * 1000;
            adDuration = 4000;
            try {
                minAdDuration = Long.parseLong(AdAppHelper.getInstance(mContext).getCustomCtrlValue("video_min_playad_duration", "300000"));
                adDuration = Long.parseLong(AdAppHelper.getInstance(mContext).getCustomCtrlValue("play_ad_duration", "4000"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // An ad check applies only for videos at least minAdDuration long whose original
            // address has not had an ad yet.
            adCheckEnabled = videoDuration >= minAdDuration && adPlayedUrls != null && !adPlayedUrls.contains(orgUrl);
        }
        // Any running ad timer is cancelled before playback starts, so it cannot fire for the
        // previous video.
        if (adTimer != null) {
            adTimer.cancel();
            adTimer = null;
        }
        startPlayLogic();
    }

    public void setViedeoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void addAdPlayedUrl(String orgUrl) {
        // Null is ignored, and addresses are recorded only while ad checks are on; the list is
        // created lazily and duplicates are skipped.
        if (orgUrl == null) {
            return;
        }
        if (adCheckEnabled) {
            if (adPlayedUrls == null) {
                adPlayedUrls = new ArrayList<>();
            }
            if (adPlayedUrls.contains(orgUrl)) {
                return;
            }
            adPlayedUrls.add(orgUrl);
        }
    }

    /**
     * Advances along the fixed speed cycle, updates the label, for example "X1.5", and applies the
     * speed to the current playback.
     */
    private void changeSpeed() {
        if (speed == 1f) {
            speed = 1.5f;
        } else if (speed == 1.5f) {
            speed = 3f;
        } else if (speed == 3f) {
            speed = 0.5f;
        } else if (speed == 0.5f) {
            speed = 0.25f;
        } else if (speed == 0.25f) {
            speed = 1.0f;
        }
        Analytics.getInstance(mContext).logEventParam(pageName, "播放速度按钮", "速度", speed + "");
        setSpeedText("X" + speed);
        setSpeedPlaying(speed, true);

    }

    /**
     * Cancels any pending ad timer; it does not clear handler messages, which clearPendingMessages
     * does.
     */
    public void recycle() {
        if (adTimer != null) {
            adTimer.cancel();
            adTimer = null;
        }
    }

    public void clickLockButton() {
        // Goes through the lock button's own click handling, so the lock callback and
        // lockTouchLogic run as they would for a tap.
        mLockScreen.performClick();
    }

    public void setBrightnessEnabled(boolean enabled) {
        this.brightnessEnabled = enabled;

    }

    @Override
    public void onBrightnessSlide(float percent) {
        if (brightnessEnabled) {
            super.onBrightnessSlide(percent);
        }
    }

    public void setSpeedText(String text) {
        speedButton.setText(text);
    }

    public void setDowndloadVisible(boolean downloadVisible) {
        this.downloadVisible = downloadVisible;
        if (downloadVisible) {
            downloadButton.setVisibility(View.VISIBLE);
        } else {
            downloadButton.setVisibility(View.GONE);
        }
    }

    public ImageView getDownloadButton() {
        return downloadButton;
    }

    @Override
    public void showVolumeDialog(float deltaY, int volumePercent) {

        if (mVolumeDialog == null) {

            View localView = View.inflate(mContext, getVolumeLayoutId(), null);
            volumeText = localView.findViewById(R.id.voice);
            mVolumeDialog = new Dialog(getActivityContext(), R.style.video_style_dialog_progress);
            mVolumeDialog.setContentView(localView);
            mVolumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            mVolumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            mVolumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            mVolumeDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams localLayoutParams = mVolumeDialog.getWindow().getAttributes();
            localLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            localLayoutParams.width = getWidth();
            localLayoutParams.height = getHeight();

            int[] location = new int[2];
            getLocationOnScreen(location);
            localLayoutParams.x = location[0];
            localLayoutParams.y = location[1];

            mVolumeDialog.getWindow().setAttributes(localLayoutParams);
        }
        if (!mVolumeDialog.isShowing()) {
            mVolumeDialog.show();
        }
        if (volumeText != null) {
            if (volumePercent >= 100) {
                volumePercent = 100;
            }
            if (volumePercent <= 0) {
                volumePercent = 0;
            }
            String voiceText = volumePercent + "%";
            volumeText.setText(voiceText);
        }
    }

    public void setLoopCtrlImage(boolean loop) {
        if (loop) {
            loopButton.setImageResource(R.mipmap.icon_playing_loop_one);
        } else {
            loopButton.setImageResource(R.mipmap.icon_playing_loop_all);
        }
    }

    /**
     * Removes the parent of the view with this id from vp, which is the wrapper FrameLayout that
     * enterSmallWindow adds around the player.
     */
    private void removeVideo(ViewGroup vp, int id) {
        View old = vp.findViewById(id);
        if (old != null) {
            if (old.getParent() != null) {
                ViewGroup parent = (ViewGroup) old.getParent();
                vp.removeView(parent);
            }
        }
    }

    // startPoint holds the small window's width and height
    public GSYBaseVideoPlayer enterSmallWindow(final ViewGroup vp, final int containerWidth, final int containerHeight, final Point startPoint, final boolean actionBar, final boolean statusBar) {
        // Moves this same player into a wrapper frame placed in vp, placed so its lower-right
        // corner meets the container's. On any exception it returns null, and the view may be left
        // detached or partly restyled. A view can have only one parent, so it is detached first.
        ViewParent parent = getParent();
        if (parent != null){
            ((ViewGroup)parent).removeView(this);
        }

        // Clears a previous small-window wrapper left in vp, so only one floating player exists at
        // a time.
        removeVideo(vp, getSmallId());

        try {
            fullScreenButton.setVisibility(VISIBLE);
            closeButton.setVisibility(VISIBLE);
            topLayout.setVisibility(GONE);
            startImage.setVisibility(GONE);
            previousButton.setVisibility(GONE);
            nextButton.setVisibility(GONE);
            bottomLayout.setVisibility(GONE);
            moreMenu.setVisibility(GONE);
            // Giving the view the small id lets the next removeVideo call find and remove this
            // wrapper.
            setId(getSmallId());
            FrameLayout.LayoutParams matchParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            FrameLayout frameLayout = new FrameLayout(mContext);
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(startPoint.x, startPoint.y);
            // Example: a 1080x1920 container and a 400x225 window give left 680 and top 1695; with
            // a 60-pixel status bar, top becomes 1635.
            int left = containerWidth - startPoint.x;
            int top = containerHeight - startPoint.y;
            if (actionBar) {
                // This cast requires mContext to be an Activity whenever actionBar is true.
                top = top - CommonUtil.getActionBarHeight((Activity) mContext);
            }
            if (statusBar) {
                top = top - CommonUtil.getStatusBarHeight(mContext);
            }
            frameParams.setMargins(left, top, 0, 0);

            frameLayout.addView(this, frameParams);
            vp.addView(frameLayout, matchParams);

            setIsTouchWiget(false);

            // The touch handler is given the starting offsets, so it begins from where the frame
            // was placed.
            SmallWindowTouchListener smallWindowTouch = new SmallWindowTouchListener(this, left, top);
            setSmallVideoTextureView(smallWindowTouch);

            // Registering as both last and current listener makes the video manager's playback
            // events reach this view.
            getGSYVideoManager().setLastListener(this);
            getGSYVideoManager().setListener(this);

            if (mVideoAllCallBack != null) {
                Debuger.printfError("onEnterSmallWidget");
                mVideoAllCallBack.onEnterSmallWidget(mOriginUrl, mTitle, this);
            }
            // Set only after every step succeeds, so changeUiTo calls keep the full layout if
            // setup failed part way.
            inSmallWindow = true;
            return this;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void clickStartIcon() {
        if (TextUtils.isEmpty(mUrl)) {
            Debuger.printfError("********" + getResources().getString(R.string.no_url));
            return;
        }
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR) {
            // The Wi-Fi prompt applies only to addresses not starting with "file", when Wi-Fi is
            // off and the tip is enabled.
            if (!mUrl.startsWith("file") && !CommonUtil.isWifiConnected(getContext()) && mNeedShowWifiTip) {
                showWifiDialog();
                return;
            }
            startButtonLogic();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            // Errors from the pause and its callback are caught, so the state still moves to
            // pause.
            try {
                getGSYVideoManager().pause();
                mVideoAllCallBack.onClickStop(mUrl, mTitle);
                if (inSmallWindow) {
                    Analytics.getInstance(mContext).logEvent("悬浮视频播放界面", "暂停按钮");
                } else {
                    Analytics.getInstance(mContext).logEvent(pageName, "暂停按钮");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            setStateAndUi(CURRENT_STATE_PAUSE);

            if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                if (mIfCurrentIsFullscreen) {
                    Debuger.printfLog("onClickStopFullscreen");
                    mVideoAllCallBack.onClickStopFullscreen(mOriginUrl, mTitle, this);
                } else {
                    Debuger.printfLog("onClickStop");
                    mVideoAllCallBack.onClickStop(mOriginUrl, mTitle, this);
                }
            }

        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                if (mIfCurrentIsFullscreen) {
                    Debuger.printfLog("onClickResumeFullscreen");
                    mVideoAllCallBack.onClickResumeFullscreen(mOriginUrl, mTitle, this);
                } else {
                    Debuger.printfLog("onClickResume");
                    mVideoAllCallBack.onClickResume(mOriginUrl, mTitle, this);
                }
            }
            // Errors from starting playback or its callback are caught, so the state still moves
            // to playing.
            try {
                getGSYVideoManager().start();
                mVideoAllCallBack.onPlaybackResumed(mUrl, mTitle);
                if (inSmallWindow) {
                    Analytics.getInstance(mContext).logEvent("悬浮视频播放界面", "播放按钮");
                } else {
                    Analytics.getInstance(mContext).logEvent(pageName, "播放按钮");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            setStateAndUi(CURRENT_STATE_PLAYING);
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            startButtonLogic();
        }
    }

    public void setPlayList(List<DownloadData> playList) {
        this.playList = playList;
    }

    /**
     * Writes the static currentView shared by every instance.
     */
    public void setVideoView(VideoPlayExistAdView currentView) {
        VideoPlayExistAdView.currentView = currentView;
    }

    /**
     * Forces the centre controls visible, then flips only the start button between visible and
     * gone.
     */
    public void toggleStartButton() {
        centerLayout.setVisibility(VISIBLE);

        if (mStartButton.getVisibility() != VISIBLE) {
            mStartButton.setVisibility(VISIBLE);
        } else {
            mStartButton.setVisibility(GONE);
        }
    }

    @Override
    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public void setPageOpenTime(long startTime) {
        this.mStartTime = startTime;
    }


    /**
     * Empties the ad container; adVisible itself is not changed here.
     */
    public void removeAdViews() {
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
    }

    /**
     * Clears the container first so a repeated call does not stack ads, then asks the native ad
     * control to fill it.
     */
    public void showAd() {
        if (adContainer!=null) {
            adContainer.removeAllViews();
            AdNativeControl.VideoPlayNative.showAd(adContainer, null);
        }
    }

    /**
     * Drops both queued message kinds, so delayed ad shows and hides do not fire after the view is
     * no longer used.
     */
    public void clearPendingMessages() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Greys the download icon and stops it taking clicks; setDowndloadVisible controls its
     * visibility.
     */
    public void disableDownload() {
        downloadButton.setImageResource(R.mipmap.icon_playing_download_dis);
        downloadButton.setEnabled(false);
    }
}
