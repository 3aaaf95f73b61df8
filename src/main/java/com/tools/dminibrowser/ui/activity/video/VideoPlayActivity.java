/*
 * Plays a list of videos passed in through the Intent in a full-screen player view, with next and
 * previous moves, single-video looping, an optional floating small window and a download button
 * for online items. initData reads the extras and logs where the video came from. It then calls
 * init, which configures the player, checks whether the current file is already downloaded, wires
 * the callbacks and starts playback after a short delay. Completion and error callbacks move
 * through the list with playNextVideo, which finishes the activity after the last item unless the
 * player has moved to the floating window. Orientation changes and list moves schedule ad show and
 * hide messages on a Handler, gated by lastInteractionTime.
 */
package com.tools.dminibrowser.ui.activity.video;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.tools.dminibrowser.DMiniBrowserApp;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ads.AdFullControl;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.model.DownloadData;
import com.tools.dminibrowser.ui.views.video.VideoPlayExistAdView;

import ads.manager.AppPrefs;
import app.common.Analytics;
import lib.common.DownloadDialog;
import lib.common.DownloadFileUtil;
import lib.common.DownloadNameResolver;
import lib.common.FileNameUtil;
import lib.common.OrientationUtils;
import lib.common.PermissionAction;
import ads.manager.PermissionRequest;
import lib.common.PlayerCleaner;
import lib.common.ScreenUtil;
import lib.common.StoragePathUtil;
import lib.common.ToastUtil;
import lib.common.VideoStateCallback;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import library.DefaultMsgConfig;

/**
 * 视频播放，全屏播放
 * */
public class VideoPlayActivity extends BaseActivity {

    //Error回调
    public interface ErrorCallback{
        /**
         * Receives the URL of the item that failed; the error handler below calls it at most once
         * and then clears the static reference.
         */
        void onError(String uri);
    }

    /**播放出错时的回调*/
    public static ErrorCallback errorCallback = null;

    //是否是单个视频循环播放；true是，false否
    private boolean isSingleLoop = false;

    private boolean isPaused = false;


    /**全屏视频播放详情页*/
    private String fullscreenPageTag = "全屏视频播放界面";

    //是否点击了悬浮窗按钮，为true时销毁页面不清除当前播放器
    private boolean isFullscreenClicked = false;


    /**
     * 播放的视频列表；
     */
    private List<DownloadData> playList;
    //视频是否可下载
    boolean  canDownload;
    private boolean playFromWeb;
    //播放列表中当前点击的视频的位置
    private int playPosition;
    /**
     * Millisecond offset from the "current_position" extra (default 0), passed to setSeekOnStart
     * so playback resumes where the caller left it.
     */
    private int startSeekPosition;
    /**
     * Created in init with rotation disabled; onDestroy releases its listener.
     */
    private OrientationUtils orientationUtils;
    /**
     * 视频播放器
     * */
    @BindView(R.id.video_player)
    VideoPlayExistAdView mVideoPlayer;
    /**
     * R.layout.activity_video_play里的组件
     * */
    @BindView(R.id.rl_container)
    FrameLayout mRlContainer;

    /**获取屏幕宽和高*/
    private int mScreenWidth;
    /**
     * Both screen dimensions are read once in onCreate; the floating window uses them as its
     * bounds.
     */
    private int mScreenHeight;
    /**
     * Built on the first granted download and reused for every later download from this page.
     */
    DownloadDialog downloadDialog;

    //计时起点，超过10秒不再显示广告
    private long lastInteractionTime;

    /**
     * Other code must set this before the floating-window button can act; that button uses it and
     * sets it back to null, so each container is used only once.
     */
    public static ViewGroup smallVideoContainer = null; //悬浮窗的容器

    //是否已转为悬浮窗播放
    private boolean isDetached = false;


    //自定义开关is_open的值
    private String adOpenFlag;

    /**
     * Page-open time; both exit paths log (now - mStartTime)/1000 as whole seconds spent on
     * screen.
     */
    private long mStartTime;


    //页面是否存活
    public static boolean isAlive = false;
    /**
     * Set when the player enters the floating window; the close button logs the seconds elapsed
     * since then.
     */
    private long floatStartTime;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScreenWidth = ScreenUtil.getScreenWidth(this);
        mScreenHeight = ScreenUtil.getScreenHeight(this);

        // Static, so other components can check whether a player page exists; onDestroy resets it.
        isAlive = true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Binding must come first because every later step, from init onward, uses the injected
        // mVideoPlayer.
        ButterKnife.bind(this); //绑定当前活动

        Intent intent = getIntent();
        // Precondition: the extra must be a non-empty list that holds index click_position,
        // because init and the download check read playList.get(playPosition) directly.
        playList = (List<DownloadData>) intent.getSerializableExtra("video_data");
        //页面打开时间，用于统计全屏时长
        mStartTime = System.currentTimeMillis();
        // With no extra, playback starts at the first item.
        playPosition = intent.getIntExtra("click_position", 0); //取的position，没有则取0
        canDownload = intent.getBooleanExtra("if_video_can_download", false);

        playFromWeb = intent.getBooleanExtra("play_from_web", false); //从网络播放
        // Only web playback keeps an external error callback; local playback drops any callback
        // left from an earlier page.
        if (!playFromWeb) { //本地播放
            errorCallback = null;
        }
        startSeekPosition = intent.getIntExtra("current_position",0);
        URL url = null;

        // Remote switch read with a default of "0"; the value "0" hides the host in the analytics
        // labels below and in onPlayError.
        adOpenFlag = AdAppHelper.getInstance(this).getCustomCtrlValue("is_open", "0");
        if (canDownload){
            try {
                // A string with no known protocol throws here and leaves url null, which also
                // selects the generic label.
                url = new URL(playList.get(playPosition).getUrl());//在线视频
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // Example: a valid https URL with adOpenFlag "0" still logs the generic online label
            // instead of its host.
            if ("0".equals(adOpenFlag)) url=null;

            if (null != url){
                Analytics.getInstance(this).logEvent(fullscreenPageTag, url.getHost());  //fullscreenPageTag：全屏播放
            }else {
                Analytics.getInstance(this).logEvent(fullscreenPageTag, "在线视频播放"); //fullscreenPageTag：全屏播放
            }

        }else{//全屏播放时，只要不能下载，就说明视频文件在本地
            // When canDownload is false, the item is treated as a local file from the download
            // history.
            Analytics.getInstance(this).logEvent(fullscreenPageTag, "下载历史"); //fullscreenPageTag：全屏播放
        }


        // init must run before the two calls below, since they act on the player it configures.
        init();
        lockOrientation();

        applyRequestedOrientation();
    }
    //手机屏幕方向改变
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // In landscape outside fullscreen, the ad shows at once; in fullscreen, ads are removed
        // and message 0x01 shows them again after 3 s, gated by the fresh lastInteractionTime.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){ //横屏
            if(!mVideoPlayer.isIfCurrentIsFullscreen()){ //非全屏时直接显示广告
                mVideoPlayer.showAd();
            }else{ //全屏时先移除广告，稍后再显示
                mVideoPlayer.adVisible = true;
                lastInteractionTime = System.currentTimeMillis();
                mVideoPlayer.lastInteractionTime = lastInteractionTime;
                mVideoPlayer.removeAdViews();
                mHandler.sendEmptyMessageDelayed(0x01, 3000);
            }
        }else{ //竖屏
            if (mVideoPlayer.isIfCurrentIsFullscreen()){
                // In portrait fullscreen, a video not sized for vertical fullscreen keeps the ad
                // shown but has adVisible set to false, so a later 0x00 message will not remove
                // it.
                if (!mVideoPlayer.isVerticalFullByVideoSize()){
                    mVideoPlayer.showAd();
                    mVideoPlayer.adVisible = false;
                    return;
                }
            }

            // All other portrait cases take the same remove-then-show-after-3-s path as landscape
            // fullscreen.
            lastInteractionTime = System.currentTimeMillis();
            mVideoPlayer.lastInteractionTime = lastInteractionTime;
            mVideoPlayer.removeAdViews();
            mHandler.sendEmptyMessageDelayed(0x01, 3000);
        }
    }

    //定时显示和隐藏广告
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0x01 shows the ad only if the last interaction was at most 10 s ago, then
            // queues 0x00 to hide it 10 s later. Example: an interaction at t=0 brings 0x01 at t=3
            // s; since 3 s <= 10 s, the ad shows and is removed at t=13 s if adVisible is still
            // true.
            switch (msg.what){
                case 0x00: //隐藏广告
                    if (mVideoPlayer.adVisible)
                        mVideoPlayer.removeAdViews();
                    break;
                case 0x01: //显示广告
                    long curr = System.currentTimeMillis();
                    // Each move refreshes lastInteractionTime, so earlier delayed 0x01 messages
                    // that are still queued also pass this check and show the ad.
                    if (curr-lastInteractionTime <= 10*1000){
                        mVideoPlayer.showAd();
                        mHandler.sendEmptyMessageDelayed(0x00, 10*1000); //倒计时10秒隐藏广告
                    }
                    break;
            }
        }
    };

    //全屏并保持屏幕常亮
    @Override
    public void setupWindowFlags() {
        super.setupWindowFlags();
        // Hides the status bar and keeps the screen awake while this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    /**
     * 设置屏幕方向
     * */
    private void applyRequestedOrientation(){ //代码实现屏幕方向
        // The value is parsed from a fixed string and compared with the ActivityInfo orientation
        // constants. The five matching cases pass it to setRequestedOrientation, 100 presses the
        // player's lock button instead, and any other value leaves the orientation as it is.
        int orientation = Integer.parseInt("4"); //将参数字符串转为数字
        switch (orientation) {
        case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            setRequestedOrientation(orientation);
            break;
        case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            setRequestedOrientation(orientation);
            break;
        case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
            setRequestedOrientation(orientation);
            break;
        case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            setRequestedOrientation(orientation);
            break;
        case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
            setRequestedOrientation(orientation);
            break;
        case 100:
            mVideoPlayer.clickLockButton();
            break;
        }

    }
    private void lockOrientation(){
        // Only turns on brightness gestures in the player; the orientation itself is set in
        // applyRequestedOrientation.
        mVideoPlayer.setBrightnessEnabled(true);
    }

    //生命周期
    @Override
    public void onResume() {
        super.onResume();

        mVideoPlayer.onVideoResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once the player has moved into the floating window, this page no longer pauses it, so it
        // keeps playing after the page goes away.
        if(!isDetached && mVideoPlayer != null){
            mVideoPlayer.onVideoPause();
        }

    }

    @Override
    public void onDestroy() {
        // A detached player is still running in the floating window, so it is neither recycled nor
        // cleared here.
        if (!isDetached && mVideoPlayer != null) {
            mVideoPlayer.recycle();
            mVideoPlayer.clearPendingMessages();
        }

        super.onDestroy();

        if (orientationUtils!=null)
            orientationUtils.releaseListener();

        isAlive = false;
        // Keeping currentView after the floating button was used leaves the detached player
        // reachable once this page is destroyed.
        if (!isFullscreenClicked){
            VideoPlayExistAdView.currentView = null;
        }
        // Drops pending 0x00 and 0x01 ad messages so they cannot touch the player after
        // destruction.
        if (null != mHandler){
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onBackPressed() {
        AdFullControl.ExitVideoPlayFull.showAd();

        // The callback is detached before PlayerCleaner.releaseAll, so this activity's completion
        // and error handlers are no longer attached while the players are released.
        mVideoPlayer.setVideoAllCallBack(null);

        PlayerCleaner.releaseAll();

        // Seconds on screen are truncated; for example, 125400 ms since mStartTime logs "125".
        Analytics.getInstance(this).logEventWithParams(fullscreenPageTag, "后退按钮", "全屏时长", ""+ (int)((System.currentTimeMillis()-mStartTime)/1000));

        super.onBackPressed();
    }


    /**
     * 初始化视频播放界面，
     * */
    private void init() {
        mVideoPlayer.setEnlargeImageRes(R.mipmap.icon_playing_full); //正常播放时全屏图标；
        mVideoPlayer.setShrinkImageRes(R.mipmap.icon_playing_full);  //全屏播放时全屏图标
        // Marks the view as full screen from the start; onConfigurationChanged reads this through
        // isIfCurrentIsFullscreen.
        mVideoPlayer.setIfCurrentIsFullscreen(true); //全屏播放
        mVideoPlayer.setNeedLockFull(true); //全屏时显示锁屏图标
        // The controls hide after 5 s without a touch.
        mVideoPlayer.setDismissControlTime(5*1000);

        mVideoPlayer.setDowndloadVisible(canDownload);
        mVideoPlayer.setPlayList(playList);
        mVideoPlayer.setVideoView(mVideoPlayer);

        mVideoPlayer.setPlayPosition(playPosition);

        mVideoPlayer.setPageOpenTime(mStartTime);


        // The previous and next buttons show only for lists with more than one item; a null or
        // empty list leaves their visibility as the layout set it.
        if (null != playList && playList.size() == 1){
            mVideoPlayer.setPreNextVisiable(false);
        }else if(null != playList && playList.size() > 1){
            mVideoPlayer.setPreNextVisiable(true);
        }

        //音量进度条
        Drawable drawable = getResources().getDrawable(R.drawable.video_seek_progress_volume);
        if (drawable != null) mVideoPlayer.setDialogVolumeProgressBar(drawable);
        /*播放进度条*/
        drawable = getResources().getDrawable(R.drawable.video_seek_progress_white_green);
        if (drawable != null) mVideoPlayer.setDialogProgressBar(drawable);
        mVideoPlayer.setDialogProgressColor(getResources().getColor(R.color.emphasize), getResources().getColor(R.color.white));
        /*底部进度条颜色*/
        mVideoPlayer.setBottomProgressBarDrawable(getResources().getDrawable(R.drawable.video_seek_progress_white_green));

        //屏幕方向工具
        orientationUtils = new OrientationUtils(this, mVideoPlayer);
        //禁止自动旋转
        orientationUtils.setEnable(false);

        mVideoPlayer.setMyOrientationUtils(orientationUtils);

        //开启enableMediaCodec，硬解码，
        GSYVideoType.enableMediaCodec();

        //设置从当前位置开始播放
        mVideoPlayer.setSeekOnStart(startSeekPosition);

        //播放列表中视频，点击播放时，获取list中当前的点击位置和当前点击选中的地址
        String url = playList.get(playPosition).getUrl();//在线视频

        // Local items store a bare path, so the scheme is added for the player; the duration
        // lookup below still receives the bare path.
        if (!playFromWeb) url = "file://" + playList.get(playPosition).getUrl();  //本地视频
        //设置视频时长
        mVideoPlayer.setViedeoDuration(getMediaDuration(playList.get(playPosition).getUrl()));
        //设置播放地址
        mVideoPlayer.setUp(url, false,
                playList.get(playPosition).getName());


        mVideoPlayer.getFullscreenButton().setImageResource(R.mipmap.icon_playing_full); //初始设置是正常播放，显示全屏图标
        mVideoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        mVideoPlayer.getBackButton().setVisibility(View.VISIBLE);

        //返回按钮
        mVideoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A view keeps only one click listener, so the listener set a few lines below
                // replaces this one, and the back arrow runs through onBackPressed.
                AdFullControl.ExitVideoPlayFull.showAd();
                Analytics.getInstance(VideoPlayActivity.this).logEventWithParams(fullscreenPageTag, "返回箭头", "全屏时长", ""+ (int)((System.currentTimeMillis()-mStartTime)/1000));
                finish();
            }
        });

        mVideoPlayer.setIsTouchWiget(true);
        /*返回按钮改为执行后退逻辑*/
        mVideoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the arrow through onBackPressed, so both exits share its ad, release and
                // analytics steps.
                onBackPressed();
            }
        });

        //是否可以下载,比对本地视频文件
        if (canDownload){
            boolean downloadFlage = false;
            // A null storage path skips the scan, so the download button stays enabled and
            // animates.
            String storagePath = StoragePathUtil.getDownloadPath(getApplicationContext());
            if (storagePath != null){
                File downPath = new File(storagePath);
                if (!downPath.exists())
                    downPath.mkdir();

                // Each downloaded file's name is compared with the file name taken from the
                // current URL; when the preference is on, the last path segment of the resolved
                // name is used instead. For example, a resolved path "movies/clip.mp4" gives
                // "clip.mp4", and a match disables the download button and ends the scan.
                List<DownloadData> downloadeds = DownloadFileUtil.listDownloads(this, downPath);
                DownloadNameResolver mResolver = new DownloadNameResolver(this);

                if (null != downloadeds && downloadeds.size() > 0){
                    for (int j = 0;j < downloadeds.size(); j++){
                        String name = downloadeds.get(j).getName();
                        if (AppPrefs.isDownloadNameEnabled(this)){
                            String resolvedPath = mResolver.resolveName(downloadeds.get(j).getName());
                            if (resolvedPath != null){
                                String[] split = resolvedPath.split("/");
                                if (split.length > 0)
                                    name = split[split.length - 1];
                            }
                        }
                        String nameFromPath = FileNameUtil.getNameFromUrl("", playList.get(playPosition).getUrl());  //播放地址的文件名字


                        if (name.equals(nameFromPath)){
                            downloadFlage = true;
                            mVideoPlayer.disableDownload();
                            break;
                        }
                    }
                }
            }
            // For a file not yet downloaded, the button swings for 700 ms per run with 3 repeats.
            if (!downloadFlage)
                YoYo.with(Techniques.Swing)
                        .duration(100 * 7)
                        .repeat(3)
                        .playOn(mVideoPlayer.getDownloadButton()); //下载图标动画
        }


        //下载按钮
        mVideoPlayer.getDownloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage write permission is requested on every tap; a denial does nothing.
                PermissionRequest.with(VideoPlayActivity.this).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .onGranted(new PermissionAction() {
                            @Override
                            public void onAction(List<String> granted) {
                                // The dialog is built only once, so the analytics event is logged
                                // on the first download from this page only.
                                if (null == downloadDialog){
                                    Analytics.getInstance(VideoPlayActivity.this).logEventAction(fullscreenPageTag, "下载按钮");

                                    downloadDialog = new DownloadDialog.Builder()
                                            .setContext(VideoPlayActivity.this)
                                            .setShowProgress(true)
                                            .setAutoInstall(false)
                                            .setSavePath(DMiniBrowserApp.downloadDirectory)
                                            .setMsgConfig(new DefaultMsgConfig().getDownLoadMsgConfig())
                                            .setShowPercent(false)
                                            .setListener(null).setIconRes(R.mipmap.download).build();
                                }
                                // Downloads the item at the current playPosition, which next and
                                // previous may have changed since init.
                                downloadDialog.startDownload(playList.get(playPosition).getUrl());
                                mVideoPlayer.disableDownload();

                            }
                        })
                        .onDenied(new PermissionAction() {
                            @Override
                            public void onAction(List<String> permissions) {

                            }
                        }).start();
            }
        });

        //监听播放
        mVideoPlayer.setVideoAllCallBack(new VideoStateCallback() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                Log.d("PlayerActivity", "onPrepared " + url);
            }

            @Override
            public void onStartPrepared(String url, Object... objects) {
                super.onStartPrepared(url, objects);
                Log.d("PlayerActivity", "onStartPrepared " + url);
            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {
                super.onClickStartIcon(url, objects);

            }

            @Override
            public void onClickBlank(String url, Object... objects) {
                super.onClickBlank(url, objects);

            }

            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {
                super.onClickBlankFullscreen(url, objects);
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
            }

            @Override
            public void onClickResume(String url, Object... objects) {
                super.onClickResume(url, objects);
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                Log.d("PlayerActivity", "onAutoComplete " + url);
                super.onAutoComplete(url, objects);

                // Records the finished URL with the player before moving on.
                mVideoPlayer.addAdPlayedUrl(url);

                // The loop button decides: single-loop mode sets up the same item again; otherwise
                // the list moves on, finishing the page after the last item.
                if (isSingleLoop){
                    reloadCurrentVideo();
                } else {
                    playNextVideo();
                }
            }

            //播放错误，记录后播放下一个
            @Override
            public void onPlayError(String url, Object... objects) {
                super.onPlayError(url, objects);
                try {
                    // The external callback fires for the first failure on this page only.
                    if (null != errorCallback){
                        errorCallback.onError(url);
                        errorCallback = null;
                    }
                    // canDownload marks online items: they get a toast and an event tagged with
                    // the host, unless the URL is malformed or adOpenFlag is "0".
                    if (canDownload){
                        URL videoUrl = null;
                        try {
                            videoUrl = new URL(playList.get(playPosition).getUrl());//在线视频
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }

                        Toast.makeText(getApplicationContext(), R.string.play_error,Toast.LENGTH_SHORT).show();

                        if ("0".equals(adOpenFlag)) videoUrl=null;

                        if (null != videoUrl){
                            // inSmallWindow selects the floating-window page label instead of the
                            // full-screen one.
                            if (mVideoPlayer.inSmallWindow){
                                Analytics.getInstance(VideoPlayActivity.this).logEventWithParams("悬浮视频播放界面", "在线视频播放错误", "网址", videoUrl.getHost());
                            }else{
                                Analytics.getInstance(VideoPlayActivity.this).logEventWithParams(fullscreenPageTag, "在线视频播放错误", "网址", videoUrl.getHost());
                            }
                        }else {
                            if (mVideoPlayer.inSmallWindow){
                                Analytics.getInstance(VideoPlayActivity.this).logEventAction("悬浮视频播放界面", "在线视频播放错误");
                            }else{
                                Analytics.getInstance(VideoPlayActivity.this).logEventAction(fullscreenPageTag, "在线视频播放错误"); //fullscreenPageTag：全屏播放
                            }
                        }

                    }else{
                        if (mVideoPlayer.inSmallWindow){
                            Analytics.getInstance(VideoPlayActivity.this).logEventAction("悬浮视频播放界面", "本地视频播放错误");
                        }else{
                            Analytics.getInstance(VideoPlayActivity.this).logEventAction(fullscreenPageTag, "本地视频播放错误"); //fullscreenPageTag：全屏播放
                        }

                    }
                    // A failed item is skipped like a finished one; any exception thrown while
                    // reporting or moving on is caught and printed.
                    playNextVideo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }



            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                super.onEnterFullscreen(url, objects);
                try {

                    /*自动下一曲*/

                    Toast.makeText(getApplicationContext(), R.string.play_error,Toast.LENGTH_SHORT).show();
                    playNextVideo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }



        });

        //延迟执行
        mVideoPlayer.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Playback starts 200 ms later through the view's message queue rather than
                // directly inside init.
                mVideoPlayer.startPlayLogic();
            }
        }, 200);
    }


    /**
     * 获取视频文件时长
     * */
    private long getMediaDuration(String videoPath){
        // Returns 0 when the path starts with "http" or its metadata cannot be read; otherwise
        // returns the duration metadata in milliseconds.
        long dur = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String duration = "";
        try {
            if(null !=videoPath) {
                //网络地址不读取时长
                if (videoPath.startsWith("http")) {
                    // Returning inside the try still runs the finally block, so the retriever is
                    // released on this path too.
                    return 0;
                }
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                retriever.setDataSource(videoPath, headers);
            }
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//时长，毫秒
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);//宽度
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);//高度
        } catch (Exception e) {
            Log.e("TAG", "MediaMetadataRetriever exception " + e);
        } finally {
            // Release is wrapped so that a failure there cannot replace the result.
            try { retriever.release(); } catch (Exception e) { e.printStackTrace(); }
        }

        if(duration == "" ||duration == null){
            dur = 0;
        }else{
            dur = Long.parseLong(duration);
        }
        return dur;
    }

    /**
     * 重新加载视频（单个视频循环）
     * */
    public void reloadCurrentVideo(){
        String url = playList.get(playPosition).getUrl();
        if(!playFromWeb)
            url = "file://" + playList.get(playPosition).getUrl();  //本地视频

        mVideoPlayer.setViedeoDuration(getMediaDuration(url));

        mVideoPlayer.setUp(url, false,
                playList.get(playPosition).getName());
        // The fullscreen icon follows the current orientation: the shrink image in landscape, the
        // enlarge image in portrait; any other value leaves it unchanged.
        int orientation = getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            mVideoPlayer.getFullscreenButton().setImageResource(mVideoPlayer.getShrinkImageRes());
        }else if(orientation == Configuration.ORIENTATION_PORTRAIT){
            mVideoPlayer.getFullscreenButton().setImageResource(mVideoPlayer.getEnlargeImageRes());
        }
    }
    /**
     * 播放下一个视频
     * */
    public void playNextVideo(){

        // With a null list nothing happens, not even finish.
        if (null == playList) return;
        // Last item reached: with 3 items and playPosition 2, the test 2 < 2 is false. A detached
        // player is then removed from its floating parent; otherwise the page finishes.
        if (!(playPosition < (playList.size()-1))){ //当前视频已是最后一个
            if(isDetached){
                ViewParent parent = mVideoPlayer.getParent();
                if (parent != null){
                    ((ViewGroup)parent).removeView(mVideoPlayer);
                }
            }else{
                finish();
            }
            return;
        }
        playPosition++; //播放下一个，计数器加1
        // While ads are shown, a move refreshes lastInteractionTime and queues 0x01, so the ad
        // appears again after 3 s.
        if (mVideoPlayer.adVisible){ //广告显示
            lastInteractionTime = System.currentTimeMillis();
            mVideoPlayer.lastInteractionTime = lastInteractionTime;
            mHandler.sendEmptyMessageDelayed(0x01, 3000);
        }

        // Keeps the player's own index in step with playPosition.
        mVideoPlayer.setPlayPosition(playPosition);

        Analytics.getInstance(this).logEventAction(fullscreenPageTag, "下一个按钮");

        String url = playList.get(playPosition).getUrl();
        if(!playFromWeb)
            url = "file://" + playList.get(playPosition).getUrl();  //本地视频
        mVideoPlayer.setViedeoDuration(getMediaDuration(playList.get(playPosition).getUrl()));
        mVideoPlayer.setUp(url, false,
                playList.get(playPosition).getName());
        int orientation = getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            mVideoPlayer.getFullscreenButton().setImageResource(mVideoPlayer.getShrinkImageRes());
        }else if(orientation == Configuration.ORIENTATION_PORTRAIT){
            mVideoPlayer.getFullscreenButton().setImageResource(mVideoPlayer.getEnlargeImageRes());
        }
    }

    /**
     * 播放上一个视频
     * */
    private void playPreviousVideo(){
        if (null == playList) return;
        // At position 0 a toast is shown instead of wrapping round to the end of the list.
        if (!(playPosition > 0)){ //当前视频已是第一个
            Toast.makeText(this,getResources().getString(R.string.no_videos_can_play),Toast.LENGTH_LONG).show();
            return;
        }
        playPosition--; //上一个，计数器减1
        if (!(playPosition < playList.size())) return;
        if (mVideoPlayer.adVisible){ //广告显示
            lastInteractionTime = System.currentTimeMillis();
            mVideoPlayer.lastInteractionTime = lastInteractionTime;
            mHandler.sendEmptyMessageDelayed(0x01, 3000);
        }

        mVideoPlayer.setPlayPosition(playPosition);

        Analytics.getInstance(this).logEventAction(fullscreenPageTag, "上一个按钮");

        DownloadData data = playList.get(playPosition); //对应地址的视频信息

        String url = data.getUrl();  //url播放地址

        if(!playFromWeb)
            url = "file://" + playList.get(playPosition).getUrl();  //本地视频

        mVideoPlayer.setViedeoDuration(getMediaDuration(url));
        //设置播放地址
        mVideoPlayer.setUp(url, false,
                data.getName());
    }

    private boolean pendingAdFlag = false;

    //按钮点击事件，使用Butterknife注解；
    @OnClick({R.id.fullscreen, R.id.iv_next, R.id.iv_previous, R.id.iv_close, R.id.loop_ctrl})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fullscreen: { //悬浮按钮，切换到悬浮窗模式
                // Example: a 1080 px wide screen gives a floating window up to 720 px wide and 360
                // px high, half its width.
                final int mSmallWindowMaxWidth = mScreenWidth*2/3;
                Analytics.getInstance(this).logEventAction(fullscreenPageTag, "悬浮窗按钮点击");
                URL url = null;
                try {
                    url = new URL(playList.get(playPosition).getUrl());//在线视频
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                if (null != url){
                    Analytics.getInstance(this).logEvent("悬浮视频播放界面", url.getHost());
                }
                floatStartTime = System.currentTimeMillis();
                int mSmallWindowMaxHeight = CommonUtil.dip2px(this, 150);
                // With no container set by other code, the tap only logs analytics and the page
                // stays open.
                if(smallVideoContainer != null){
                    mVideoPlayer.enterSmallWindow(smallVideoContainer, mScreenWidth,mScreenHeight,new Point(mSmallWindowMaxWidth, mSmallWindowMaxWidth/2), false, false);
                    smallVideoContainer = null;
                    // isDetached stops onPause and onDestroy from pausing and recycling the
                    // player, and isFullscreenClicked keeps VideoPlayExistAdView.currentView, so
                    // the video goes on in the floating window after finish.
                    isDetached = true;
                    isFullscreenClicked = true;

                    Analytics.getInstance(this).logEventWithParams(fullscreenPageTag, "退出全屏按钮","全屏时长", ""+ (int)((System.currentTimeMillis()-mStartTime)/1000));

                    mVideoPlayer.removeAdViews();
                    finish();
                }
            }
            break;
            case R.id.iv_close: { //悬浮窗的关闭按钮
                Analytics.getInstance(this).logEventAction("悬浮视频播放界面", "关闭按钮点击");
                Analytics.getInstance(this).logEventWithParams("悬浮视频播放界面", "退出悬浮窗按钮", "悬浮时间", ""+(int)(System.currentTimeMillis()-floatStartTime)/1000);
                // Hides the floating player, detaches it from its parent and clears currentView,
                // so nothing here still refers to it.
                mVideoPlayer.hideSmallVideo(); //隐藏悬浮窗
                ViewParent parent = mVideoPlayer.getParent();
                if(parent != null){
                    ((ViewGroup)parent).removeView(mVideoPlayer);
                }
                VideoPlayExistAdView.currentView = null;
            }
            break;
            case R.id.iv_next: { //下一个按钮
                // At the last item this button only shows a toast, so the finish path in
                // playNextVideo runs only after a completion or an error.
                if(playList != null && playPosition >= (playList.size()-1)){
                    ToastUtil.showToast(this, getString(R.string.no_videos_can_play));
                    return;
                }
                playNextVideo();
            }
            break;
            case R.id.iv_previous: { //上一个按钮
                playPreviousVideo();

            }
            break;
            case R.id.loop_ctrl: { //循环模式按钮
                // Switches between list and single-item mode; onAutoComplete reads the flag each
                // time a video ends, and the button image follows it.
                if (isSingleLoop){
                    Analytics.getInstance(this).logEventWithParams(fullscreenPageTag, "循环模式按钮", "模式", "列表");
                    isSingleLoop = false;
                }else{
                    Analytics.getInstance(this).logEventWithParams(fullscreenPageTag, "循环模式按钮", "模式", "单个");
                    isSingleLoop = true;
                }
                mVideoPlayer.setLoopCtrlImage(isSingleLoop);
            }
            break;
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_video_play;
    }
}
