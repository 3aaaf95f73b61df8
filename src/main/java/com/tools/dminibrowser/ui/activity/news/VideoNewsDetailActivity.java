/*
 * Plays the video passed in the launching intent through a `VideoFragment` placed in the
 * `video_layout` container, with related videos listed below. Clicking a related item asks the
 * same fragment to play that item's id and updates the title. Related videos are fetched on a
 * single background thread with the shared `requestParams` map. The worker stores the response in
 * `videoBean` and posts message 1, which the main-thread handler converts and appends. Back first
 * leaves full screen, and only then leaves the screen.
 */
package com.tools.dminibrowser.ui.activity.news;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.VedioNewsDetailRecyclerAdapter;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.model.YouTubeVedioBean;
import com.tools.dminibrowser.model.YouTubeVideoEntity;
import com.tools.dminibrowser.ui.fragment.VideoFragment;

import ads.manager.AnalyticsHelper;
import ads.manager.ApiManager;
import ads.manager.AppUtils;
import ads.manager.VideoEntityConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoNewsDetailActivity extends BaseActivity  {
    @BindView(R.id.video_layout)
    FrameLayout mVedioLayout;
    @BindView(R.id.video_title)
    TextView mVedioTitleView;
    @BindView(R.id.related_vedio_recycler_view)
    RecyclerView mRelatedVedioRecyclerView;

    /**
     * A partial-response selector limited to id, title, description, publish time, thumbnails and
     * the next-page token; it is public static so the WebView detail screen sends the same fields.
     */
    public static String relatedFields = "items(id/kind,id/videoId,snippet/title,snippet/description,snippet/publishedAt,snippet/thumbnails),nextPageToken";
    private boolean youtubeInstalled;
    private YouTubeVedioBean videoBean;
    private ExecutorService executor;
    private List<YouTubeVideoEntity> relatedVideos;
    private VedioNewsDetailRecyclerAdapter adapter;
    private LinearLayoutManager layoutManager;
    private YouTubeVideoEntity videoEntity;
    private Map<String, String> requestParams = new HashMap<>();
    private VideoFragment videoFragment;
    private FragmentManager mFragmentManager;
    @Override
    public int getLayoutId() {
        return R.layout.activity_video_news_detail;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this);
        AnalyticsHelper.getInstance(getApplicationContext()).logEvent("VideoNewsDetailActivity_显示","显示");
        // Without the entity the screen finishes before any fragment, adapter or fetch is created.
        videoEntity = getIntent().getParcelableExtra("extra_youtube_news_entity_detail");
        if(videoEntity==null){
            finish();
            return;
        }
        youtubeInstalled  = AppUtils.isAppInstalled(this, "com.google.android.youtube");
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        if (!TextUtils.isEmpty(videoEntity.getTitle())) {
            mVedioTitleView.setText(videoEntity.getTitle());
        }
        relatedVideos = new ArrayList<>();
        mFragmentManager = getSupportFragmentManager();
        layoutManager = new LinearLayoutManager(this);
        // Needs `videoEntity` and `mFragmentManager` set first, since both are used inside it.
        initVideoFragment();
        adapter = new VedioNewsDetailRecyclerAdapter(this, relatedVideos);
        adapter.setOnItemClickListener(new VedioNewsDetailRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, YouTubeVideoEntity entity) {
                // Guards clicks if no fragment exists; a null entity is ignored too.
                if (videoFragment == null) {
                    return;
                }
                if(entity==null){
                    return;
                }
                videoFragment.playVideo(entity.getVideoId());
                mVedioTitleView.setText(entity.getTitle());
            }
        });
        mRelatedVedioRecyclerView.setLayoutManager(layoutManager);
        mRelatedVedioRecyclerView.setAdapter(adapter);
        buildRequestParams();
        loadRelatedVideos(null, videoEntity.getVideoId());

    }

    private void initVideoFragment(){
        videoFragment = VideoFragment.newInstance(videoEntity.getVideoId());
        // `replace` swaps out any fragment already in the container; the tag is the entity's id
        // converted to a string by concatenation.
        mFragmentManager.beginTransaction().replace(R.id.video_layout, videoFragment, videoEntity.getId()+"").commit();
    }

    public void appendRelatedVideos(List<YouTubeVideoEntity> videos) {
        relatedVideos.addAll(videos);
        // Called from the handler on the main thread; the adapter wraps `relatedVideos` itself, so
        // adding and notifying is enough for new rows to appear.
        mRelatedVedioRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }
    /**
     * 获取视频
     */
    private void loadRelatedVideos(String nextPageToken, final String relatedVideoId) {
        // Keys persist across calls: an empty token keeps any earlier `pageToken`, and new values
        // replace old ones.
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
                     videoBean = ApiManager
                            .getInstance()
                            .getService()
                            .getVedioBean(requestParams)
                            .execute()
                            .body();
                     // A null body ends the task without posting, so the list stays as it was; the
                     // handler only ever sees a non-null bean.
                     if(videoBean==null){
                         return;
                     }
                     mHandler.sendEmptyMessage(1);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Created on the thread constructing the activity, so messages are handled on its looper; the
     * response is read from `videoBean`, not from the message.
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
    /**
     * 初始化参数
     */
    private void buildRequestParams() {
        if (requestParams == null) {
            requestParams = new HashMap<>();
        }
        // `maxResults` is 25 per page; `videoEmbeddable` is added only when the YouTube app is not
        // installed.
        requestParams.put("fields", relatedFields);
        requestParams.put("maxResults", "25");
        requestParams.put("part", "id,snippet");
        requestParams.put("type", "video");
        requestParams.put("relevanceLanguage", Locale.getDefault().getLanguage());
        if (!youtubeInstalled) {
            requestParams.put("videoEmbeddable", "true");
        }
    }

    /**
     * 返回键的操作
     */
    @Override
    public void onBackPressed() {
        /**
         * 判断是否是全屏，如果是全屏，需要回到初始化的屏幕
         */
        if(VideoFragment.isFullScreen()) {
            // Full-screen state is read from a static method on `VideoFragment`, not from this
            // instance; when it reports true, back only minimizes and the activity stays.
            videoFragment.minimize();
        }else//直接退返回
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The executor is shut down before the superclass teardown; a task already started still
        // runs to completion.
        if (executor != null) {
            executor.shutdown();
        }
        super.onDestroy();
    }
}
