/*
 * Shows news articles for one category, taken from the "type" argument, which are fetched over
 * Retrofit by country and category. initView builds the adapter over an empty list, then reads the
 * type and sends the first request. The callback copies the returned articles into the adapter.
 * setUserVisibleHint can be called by a pager before the view exists, so it acts only once the
 * adapter exists. At that point it redraws if articles are already loaded and requests again if
 * none are.
 */
package com.tools.dminibrowser.ui.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.NewsAdapter;
import com.tools.dminibrowser.base.BaseFragment;
import com.tools.dminibrowser.model.GoogleNewsBean;
import com.tools.dminibrowser.ui.views.NewsRecyclerView;

import ads.manager.AnalyticsHelper;
import ads.manager.ApiManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsFragment extends BaseFragment {

    private static final String API_KEY = "YOUR_NEWS_API_KEY";

    private NewsRecyclerView newsRecyclerView;
    private NewsAdapter newsAdapter;

    private GoogleNewsBean googleNewsBean;
    private String mType;
    private List<GoogleNewsBean.ArticlesBean> articles;

    /**
     * Last visibility hint, passed in when the adapter is built so that a tab which is already
     * visible starts in the visible state.
     */
    private boolean userVisible = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_news_layout;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        newsRecyclerView = view.findViewById(R.id.rv_news);
        initAdapter();
        mType = getArguments().getString("type");
        requestNews();
        AnalyticsHelper.getInstance(mContext).logEvent("GoogleNewsFragement", mType);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        //这里需要注意一下，如果Fragment采用ViewPager+Fragment模式，默认获取下一个Fragment也就是在用户未处于该Fragment时，就会调用该方法，而且调用时机早于onCreatedView和onResume等方法
        super.setUserVisibleHint(isVisibleToUser);


        // Read again on every call because requestNews overwrites this field, turning "top" into
        // an empty string.
        mType = getArguments().getString("type");

        userVisible = isVisibleToUser;
        if (!isVisibleToUser || newsAdapter == null) {
            return;
        }
        // Loaded, non-empty data means a redraw in the visible state; null or empty data means
        // nothing has arrived yet, so a fetch is sent.
        if (newsAdapter.getData() != null &&
                (newsAdapter.getData() == null || newsAdapter.getData().size() != 0)) {
            newsAdapter.setUserVisible(true);
            newsAdapter.notifyDataSetChanged();
        } else {
            requestNews();
        }
    }


    public void refreshHeader() {
        if (newsAdapter != null) {
            // Redraws only position 1, and only when the adapter holds at least three items.
            if (newsAdapter.getItemCount() > 2) {
                newsAdapter.notifyItemChanged(1);
            }
        }
    }


    private void initAdapter() {
        // Keeps the same list object across rebuilds and empties it, rather than allocating a new
        // one.
        if (articles == null) {
            articles = new ArrayList<>();
        } else {
            articles.clear();
        }
        newsAdapter = new NewsAdapter(mContext, articles, this, userVisible);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setAutoMeasureEnabled(true);
        newsRecyclerView.setLayoutManager(linearLayoutManager);
        newsRecyclerView.setAdapter(newsAdapter);
        newsRecyclerView.setHasFixedSize(true);
        newsRecyclerView.setNestedScrollingEnabled(false);
    }

    private void requestNews() {
        AnalyticsHelper.getInstance(mContext).logEvent("GoogleNewsFragement_请求新闻", "请求新闻");
        // The region code of the default locale in lower case; for example, Locale.US gives "us".
        String country = Locale.getDefault().getCountry().toLowerCase();
        //防止手机本地语言为null导致的bug
        if (TextUtils.isEmpty(country)) {
            country = "en";
        }
        // The service takes an empty category for top stories, so "top" becomes "" before the
        // call.
        if (mType != null && mType.equals("top")) {//top 默认是值为空
            mType = "";
        }
        ApiManager.getInstance().getNewsService().getGoogleNews(country, mType, API_KEY).enqueue(new Callback<GoogleNewsBean>() {
            @Override
            public void onResponse(Call<GoogleNewsBean> call, Response<GoogleNewsBean> response) {
                // Only status 200 reads the body; any other code is dropped without a log event.
                if (response.raw().code() == 200) {//http code200才返回数据
                    googleNewsBean = response.body();
                    if (googleNewsBean != null && googleNewsBean.getArticles() != null && newsAdapter != null) {
                        // A fresh copy is handed to the adapter, so the adapter does not hold the
                        // response's own list.
                        List<GoogleNewsBean.ArticlesBean> articlesBeanList = new ArrayList<>();
                        articlesBeanList.addAll(googleNewsBean.getArticles());
                        newsAdapter.setData(articlesBeanList);
                    }
                    AnalyticsHelper.getInstance(mContext).logEvent("GoogleNewsFragement_请求新闻成功", "请求新闻成功");
                }
            }

            @Override
            public void onFailure(Call<GoogleNewsBean> call, Throwable t) {

                // A failure only logs an event; the list keeps whatever it showed before.
                AnalyticsHelper.getInstance(mContext).logEvent("GoogleNewsFragement_请求新闻失败", "请求新闻失败");
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

        // Only the "business" category redraws on resume; the other categories keep their items as
        // they are.
        if (!TextUtils.isEmpty(mType) && "business".equals(mType)) {
            if (newsAdapter != null) {
                newsAdapter.notifyDataSetChanged();
            }
        }

    }

    public NewsAdapter getNewsAdapter() {
        return newsAdapter;
    }
}
