/*
 * Creates an AgentWeb inside mWebViewContainer in onCreateView and loads the URL argument. The
 * WebViewClient and WebChromeClient fields below track loadState, record history, offer video
 * resources and show the error view, and pass each event on to webPageListener when one is set.
 * The host drives the page through loadUrl, reloadPage, pause, resume and the search-overlay
 * methods, while overlay callbacks go to navigationListener. newInstance must supply the arguments
 * before the view exists, and onDestroyView destroys the WebView and unbinds the views.
 */
package com.tools.dminibrowser.ui.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.just.library.AgentWeb;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ads.AdNativeControl;
import com.tools.dminibrowser.base.BaseFragment;
import com.tools.dminibrowser.model.DownloadData;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.activity.video.VideoPlayActivity;
import com.tools.dminibrowser.ui.views.HomeSearchView;

import ads.manager.AppPrefs;
import ads.manager.DataLoaderHelper;
import ads.manager.FileTypeUtils;
import app.common.NavigationListener;
import lib.common.DownloadDialog;

import java.util.ArrayList;

/**
 * One web page: an AgentWeb WebView with its error view, ad slot and search overlay. It is a tab of
 * MainActivity (newInstance(null) is the home tab) and the web page of a TabFragment; the host
 * hears the page's events through WebPageListener (and NavigationListener for the overlay).
 */
public class AgentWebFragment extends BaseFragment implements HomeSearchView.SearchViewListener {
    /**
     * One argument key shared by newInstance, onCreateView and loadUrl. loadUrl writes to it when
     * the view does not exist yet.
     */
    private static final String URL_KEY = "url";

    /** Set by the host when a load starts from the home screen: the host then shows the web page. */
    public static boolean loadFromHome = false;
    /**
     * These flags are static, so all pages share one value of each, whichever instance or host
     * sets them.
     */
    public static boolean isUrlLoading = false;
    public static boolean isLoadFinished = false;
    public static boolean isHomePage = true;
    public static boolean reloadFlag = true;

    /**
     * These views are filled when the layout is bound in onCreateView. Callbacks that can arrive
     * after unbinding null-check the ones they touch.
     */
    TextView mTvDownloadFileName;
    ImageView mIvIcon;
    TextView mTvProtectDesc;
    RelativeLayout mRlProtect;
    RelativeLayout mRootView;
    RelativeLayout mWebViewContainer;
    FrameLayout mFlAdWebView;
    HomeSearchView homeSearchView;
    ImageView ivDownloadButton;
    LinearLayout llPopupVideoDownload;
    TextView tvAutoPopupWindow;
    FrameLayout mFlOopsFresh;
    FrameLayout mFlOopsHome;
    FrameLayout mFlError;

    private Unbinder unbinder;
    private AgentWeb mAgentWeb;
    /**
     * Set and read only by the host. This class stores the tag and never interprets it.
     */
    private String pageTag;
    private WebPageListener webPageListener;
    private NavigationListener navigationListener;
    /**
     * Is true from startSearchTransition until the overlay is cancelled, submitted, a history
     * entry is clicked, or resetSearchTransition runs.
     */
    private boolean searchTransitionActive = false;
    /** 0: a load was asked for and has not started, 1: loading, 2: finished. */
    private int loadState = 0;

    /** What the host hears of the page. */
    public interface WebPageListener {
        void onPageChanged(AgentWebFragment fragment, String url);

        void onProgressChanged(int progress);

        void onReceivedTitle(String title);

        /**
         * This class only ever passes true, and only for an error on the main frame.
         */
        void onReceivedError(Boolean data);

        void onPageFinished(WebView view, String url);

        /**
         * isVisible is the opposite of the hidden flag from onHiddenChanged, and the orientation
         * is read at the moment of the change.
         */
        void onVisibilityChanged(boolean isVisible, boolean isLandscape);

        void onLoadStart();
    }

    /** A page showing url; null gives an empty page (the home tab). */
    public static AgentWebFragment newInstance(String url) {
        AgentWebFragment fragment = new AgentWebFragment();
        Bundle bundle = new Bundle();
        // A null url is stored as well; onCreateView then hands null to go(), which leaves the
        // page empty.
        bundle.putString(URL_KEY, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_agent_web;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must come first, because homeSearchView and mWebViewContainer are null until
        // then.
        unbinder = ButterKnife.bind(this, view);
        homeSearchView.setSearchViewListener(this);
        // The LayoutParams (-1, -1) are MATCH_PARENT both ways. go() receives null when there are
        // no arguments.
        mAgentWeb = AgentWeb.with(getActivity())
                .setAgentWebParent(mWebViewContainer, new RelativeLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .setWebViewClient(webViewClient)
                .setWebChromeClient(webChromeClient)
                .createAgentWeb()
                .ready()
                .go(getArguments() == null ? null : getArguments().getString(URL_KEY));
        // A file the page offers goes into the downloads.
        mAgentWeb.getWebCreator().get().setDownloadListener((url, userAgent, disposition, mimeType, length) ->
                new DownloadDialog.Builder().setContext(getContext()).setShowProgress(true).build().startDownload(url));
        // Called after binding, since the ad slot is a bound view.
        reloadNativeAd();
        return view;
    }

    /**
     * Both clients are fields built when the fragment is constructed, so they already exist when
     * onCreateView passes them to AgentWeb.
     */
    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onLoadResource(WebView view, String url) {
            // A video the page plays is offered in the bar at the bottom: its player can save it.
            String name = Uri.parse(url).getLastPathSegment();
            if (FileTypeUtils.getFileType(name) == 2 && llPopupVideoDownload != null) {
                mTvDownloadFileName.setText(name);
                llPopupVideoDownload.setVisibility(View.VISIBLE);
                ivDownloadButton.setOnClickListener(v -> playWebVideo(url, name));
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Together with the 2 in onPageFinished, this walks loadState through the range 0, 1,
            // 2 that the field documents.
            loadState = 1;
            if (webPageListener != null) {
                webPageListener.onLoadStart();
                webPageListener.onPageChanged(AgentWebFragment.this, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loadState = 2;
            // Private pages leave no history.
            if (getActivity() != null && !AppPrefs.isPrivacyMode(getActivity()) && url != null && url.startsWith("http")) {
                DataLoaderHelper.addHistory(getActivity().getContentResolver(), view.getTitle(), url);
            }
            if (webPageListener != null) {
                webPageListener.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only a failure of the page itself shows the error view; a failed image or script
            // inside the page does not.
            if (request.isForMainFrame()) {
                if (mFlError != null) {
                    mFlError.setVisibility(View.VISIBLE);
                }
                if (webPageListener != null) {
                    webPageListener.onReceivedError(true);
                }
            }
        }
    };

    private final WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (webPageListener != null) {
                webPageListener.onProgressChanged(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (webPageListener != null) {
                webPageListener.onReceivedTitle(title);
            }
        }
    };

    /**
     * Retry hides the error view before reloading, so a load that succeeds shows the page. Home is
     * offered only when the host is MainActivity; otherwise the error view is just hidden.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_protect:
                mRlProtect.setVisibility(View.GONE);
                break;
            case R.id.fl_oops_fresh:
                mFlError.setVisibility(View.GONE);
                reloadPage();
                break;
            case R.id.fl_oops_home:
                mFlError.setVisibility(View.GONE);
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).goHome();
                }
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (webPageListener != null) {
            webPageListener.onVisibilityChanged(!hidden,
                    getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed before super.onDestroyView and the unbind. After unbind, the
        // bound views can no longer be relied on, which is why the callbacks check them for null.
        if (mAgentWeb != null) {
            mAgentWeb.getWebCreator().get().destroy();
        }
        super.onDestroyView();
        unbinder.unbind();
    }

    public AgentWeb getAgentWeb() {
        return mAgentWeb;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public String getPageTag() {
        return pageTag;
    }

    public void setWebPageListener(WebPageListener listener) {
        this.webPageListener = listener;
    }

    public void setNavigationListener(NavigationListener listener) {
        this.navigationListener = listener;
    }

    /**
     * Before onCreateView the URL goes into the arguments, and go() loads it later. This needs the
     * fragment to come from newInstance, since otherwise getArguments() is null.
     */
    public void loadUrl(String url) {
        if (mAgentWeb != null) {
            mAgentWeb.getLoader().loadUrl(url);
        } else {
            getArguments().putString(URL_KEY, url);
        }
    }

    public String getUrl() {
        // Returns null until onCreateView has built the AgentWeb.
        return mAgentWeb == null ? null : mAgentWeb.getWebCreator().get().getUrl();
    }

    /** Back to a plain page: no error view, no search overlay, no load under way. */
    public void resetState() {
        // The WebView is not stopped. Its next onPageStarted sets loadState back to 1.
        loadState = 0;
        if (mFlError != null) {
            mFlError.setVisibility(View.GONE);
        }
        if (searchTransitionActive) {
            resetSearchTransition();
        }
    }

    public int getLoadState() {
        return loadState;
    }

    public void reloadPage() {
        if (mAgentWeb != null) {
            mAgentWeb.getLoader().reload();
        }
    }

    public void pause() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebCreator().get().onPause();
        }
    }

    public void resume() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebCreator().get().onResume();
        }
    }

    public void clearFocus() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebCreator().get().clearFocus();
        }
    }

    public void addBookmark() {
        if (mAgentWeb != null && getActivity() != null) {
            // The title and URL are read from the WebView at call time. Nothing is saved before
            // the view exists or once the fragment is detached.
            WebView webView = mAgentWeb.getWebCreator().get();
            DataLoaderHelper.addBookmark(getActivity().getContentResolver(), -1, 0, webView.getTitle(), webView.getUrl(), true);
        }
    }

    public void reloadNativeAd() {
        if (mFlAdWebView != null) {
            // Clearing the slot first keeps repeated reloads from stacking several ads.
            mFlAdWebView.removeAllViews();
            AdNativeControl.WebViewNative.showAd(mFlAdWebView, null);
        }
    }

    /** Opens the search overlay over the page, with the page's URL in it. */
    public void startSearchTransition() {
        // The flag is set before the overlay opens, and an empty string stands in when no page has
        // loaded yet.
        searchTransitionActive = true;
        String url = getUrl();
        homeSearchView.showSearch(getActivity(), url == null ? "" : url);
    }

    public boolean isSearchTransitionActive() {
        return searchTransitionActive;
    }

    /**
     * Only the host needs this path; the overlay's own cancel, search and history callbacks
     * already clear the flag themselves.
     */
    public void resetSearchTransition() {
        searchTransitionActive = false;
        homeSearchView.hideKeyboard();
        homeSearchView.hideSearch();
    }

    private void playWebVideo(String url, String name) {
        DownloadData video = new DownloadData();
        video.setUrl(url);
        video.setName(name);
        ArrayList<DownloadData> list = new ArrayList<>();
        list.add(video);
        VideoPlayActivity.smallVideoContainer = mRootView; // the player's small window floats over this page
        // A one-element list with click_position 0 makes the player start on this single video,
        // with downloading allowed.
        startActivity(new Intent(getActivity(), VideoPlayActivity.class).putExtra("video_data", list)
                .putExtra("click_position", 0).putExtra("if_video_can_download", true).putExtra("play_from_web", true));
    }

    @Override
    public void onQueryChanged(String text) {
    }

    @Override
    public void onCancel() {
        searchTransitionActive = false;
    }

    @Override
    public void onSearch(String pageUrl, String text) {
        searchTransitionActive = false;
        if (navigationListener != null) {
            navigationListener.onSearchSubmit(text, pageUrl);
        }
    }

    @Override
    public void onHistoryClicked(String text) {
        searchTransitionActive = false;
        if (navigationListener != null) {
            navigationListener.onSearchWebUrl(text);
        }
    }

    /** The overlay passes false when it shows and true when it hides: the host's toolbar follows. */
    @Override
    public void onSearchVisibilityChanged(boolean isVisible, boolean hasAd) {
        if (navigationListener != null) {
            navigationListener.onToolbarStateChanged(isVisible, hasAd);
        }
    }

    @Override
    public void onEngineChanged() {
    }
}
