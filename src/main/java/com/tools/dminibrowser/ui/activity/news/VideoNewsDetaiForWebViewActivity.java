/*
 * Plays the video passed in the launching intent inside a WebView and lists related videos below
 * it. The WebView's page-finished callback runs a JavaScript `loadVideoById` call. Clicking a
 * related item sends the same call with that item's id, either at once or after the page finishes.
 * Related videos are fetched on a single background thread using the shared `requestParams` map.
 * The worker stores the response in `videoBean` and posts message 1; the main-thread handler reads
 * that field and appends the converted entities. `initViews` must create the executor and fill the
 * parameter map before the first fetch.
 */
package com.tools.dminibrowser.ui.activity.news;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.VedioNewsDetailRecyclerAdapter;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.model.YouTubeVedioBean;
import com.tools.dminibrowser.model.YouTubeVideoEntity;

import ads.manager.AnalyticsHelper;
import ads.manager.ApiManager;
import ads.manager.AppUtils;
import ads.manager.VideoEntityConverter;
import ads.manager.WebViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoNewsDetaiForWebViewActivity extends BaseActivity {
    @BindView(R.id.video_layout)
    WebView mVideoLayout;
    @BindView(R.id.video_load_progress)
    ProgressBar mVideoProgressBar;
    @BindView(R.id.video_title)
    TextView mVideoTitleView;

    @BindView(R.id.related_vedio_recycler_view)
    RecyclerView mRelatedVideoRecyclerView;


    private ExecutorService executor;
    private LinearLayoutManager layoutManager;
    private List<YouTubeVideoEntity> relatedVideos;
    private VedioNewsDetailRecyclerAdapter adapter;
    private Map<String, String> requestParams = new HashMap<>();
    private boolean youtubeInstalled;
    private YouTubeVedioBean videoBean;
    private YouTubeVideoEntity videoEntity;
    /**
     * Set true by whichever page-finished callback runs; once true, a click sends `loadVideoById`
     * straight away instead of installing a new client and waiting for the page.
     */
    boolean pageLoaded = false;
    @Override
    public int getLayoutId() {
        return R.layout.activity_video_news_detai_for_web_view;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this);
        AnalyticsHelper.getInstance(getApplicationContext()).logEvent("VideoNewsDetaiForWebViewActivity_显示","显示");
        /*
        隐藏状态栏，全屏显示
         */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The entity is required: without it the screen finishes at once, and none of the views,
        // adapter or fetch are set up.
        videoEntity =
                getIntent().getParcelableExtra("extra_youtube_news_entity_detail");
        if (videoEntity == null) {
            finish();
            return;
        }
        // One worker thread for the activity's lifetime, so fetches run one after another rather
        // than in parallel; `onDestroy` shuts it down.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        // Read before `buildRequestParams` and before any handler message, since it decides the
        // `videoEmbeddable` parameter and the flag given to the converter.
        youtubeInstalled = AppUtils.isAppInstalled(this, "com.google.android.youtube");
        if (!TextUtils.isEmpty(videoEntity.getTitle())) {
            mVideoTitleView.setText(videoEntity.getTitle());
        }
        relatedVideos = new ArrayList<>();
        layoutManager = new LinearLayoutManager(this);
        initWebView();
        adapter = new VedioNewsDetailRecyclerAdapter(this, relatedVideos);
        adapter.setOnItemClickListener(new VedioNewsDetailRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position,final YouTubeVideoEntity entity) {
                if(entity==null){
                    return;
                }
                // Before the first page finish, the click replaces the current `WebViewClient`, so
                // the clicked video's id, not the opening one, is loaded when the page finishes.
                if(!pageLoaded){
                    WebViewUtils.setWebView(mVideoLayout);
                    mVideoProgressBar.setVisibility(View.VISIBLE);
                    mVideoLayout.setWebViewClient(new WebViewClient(){
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            pageLoaded = true;
                            mVideoProgressBar.setVisibility(View.GONE);
                            // Passes the entity's video id and two fixed arguments to a script
                            // function, which must already exist in the loaded page.
                            mVideoLayout.loadUrl("javascript:loadVideoById('"+entity.getVideoId()+"','1',"+"'small')");
                        }
                    });
                }else {
                    mVideoProgressBar.setVisibility(View.GONE);
                    mVideoLayout.loadUrl("javascript:loadVideoById('"+entity.getVideoId()+"','1',"+"'small')");
                }
                mVideoTitleView.setText(entity.getTitle());
            }
        });
        mRelatedVideoRecyclerView.setLayoutManager(layoutManager);
        mRelatedVideoRecyclerView.setAdapter(adapter);
        // Must come after `youtubeInstalled` is set and before the fetch, because the worker
        // thread reads the map as it is at that moment.
        buildRequestParams();
        // A null token requests the first page; the related-to id is the video being shown.
        loadRelatedVideos(null, videoEntity.getVideoId());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // `shutdown` refuses new tasks, but a task already queued or running still finishes.
        if (executor != null) {
            executor.shutdown();
        }
    }

    private void initWebView() {
        WebViewUtils.setWebView(mVideoLayout);
        mVideoProgressBar.setVisibility(View.VISIBLE);
        mVideoLayout.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                pageLoaded = true;
                // `pageLoaded` is set before this check, so a later click takes the direct path
                // even if this callback returned early.
                if(mVideoLayout==null){
                    return;
                }
                mVideoProgressBar.setVisibility(View.GONE);
                mVideoLayout.loadUrl("javascript:loadVideoById('"+videoEntity.getVideoId()+"','1',"+"'small')");
            }
        });

    }
    /**
     * Runs on the main thread through the handler; it adds to the list the adapter was built on,
     * so no copy is made. An empty result only triggers a refresh.
     */
    public void appendRelatedVideos(List<YouTubeVideoEntity> videos) {
        relatedVideos.addAll(videos);
        mRelatedVideoRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * 获取视频
     */
    private void loadRelatedVideos(String nextPageToken, final String relatedVideoId) {
        // Entries stay in the map between calls: an empty token leaves any earlier `pageToken` in
        // place, and new values overwrite the same keys.
        if (!TextUtils.isEmpty(nextPageToken)) {
            requestParams.put("pageToken", nextPageToken);
        }
        if (!TextUtils.isEmpty(relatedVideoId)) {
            requestParams.put("relatedToVideoId", relatedVideoId);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A blocking `execute()` on the worker thread, so the main thread is never
                    // held; `body()` is read only after the call returns.
                    videoBean = ApiManager
                            .getInstance()
                            .getService()
                            .getVedioBean(requestParams)
                            .execute()
                            .body();
                    // A null body posts nothing, so the related list stays as it was.
                    if (videoBean == null) {
                        return;
                    }
                    // The result travels through the `videoBean` field, not the message; the
                    // handler reads whatever that field holds when it runs.
                    mHandler.sendEmptyMessage(1);

                } catch (IOException e) {
                    // A network failure is only printed, and the list is left unchanged.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化参数
     */
    private void buildRequestParams() {
        // The field is already initialised where it is declared, so this branch matters only if it
        // has since been set to null.
        if (requestParams == null) {
            requestParams = new HashMap<>();
        }
        // Reuses the other detail screen's field selector, so both screens request the same
        // response fields.
        requestParams.put("fields", VideoNewsDetailActivity.relatedFields);
        requestParams.put("maxResults", "25");
        requestParams.put("part", "id,snippet");
        requestParams.put("type", "video");
        // Takes the device locale's language code, for example "en" under an English locale.
        requestParams.put("relevanceLanguage", Locale.getDefault().getLanguage());
        if (!youtubeInstalled) {
            requestParams.put("videoEmbeddable", "true");
        }
    }
    /**
     * A no-argument `Handler` binds to the looper of the thread that builds the activity, so
     * `handleMessage` runs there and may touch views.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    List<YouTubeVideoEntity> videos = VideoEntityConverter.convert(videoBean, !youtubeInstalled, "");
                    appendRelatedVideos(videos);
                    break;
                default:
                    break;
            }
        }
    };
}
