/*
 * Hosts one browser tab as two child fragments, a home page and a web page, in fl_container_full,
 * and shows one of them at a time. switchFragment adds the chosen child, or hides the current one
 * and shows it. It also records currentFragment, notifies the tab's callback, retitles the tab
 * when home is shown, and refreshes the visible child's native ad. If the fragment is not yet
 * added, the target is kept in pendingFragment and switched to in onAttach. Search, URL entry and
 * page events from both children come in through the listener interfaces and are passed to the
 * BrowserTab and its callback. Back handling closes search or edit mode first, then steps through
 * WebView history, then falls back to home.
 */
package com.tools.dminibrowser.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.NewMainActivity;
import com.tools.dminibrowser.ui.activity.lock.GestureLockActivity;

import app.common.Analytics;
import ads.manager.AppPrefs;
import com.tools.dminibrowser.base.BaseFragment;
import g.c.BrowserTab;
import app.common.HomeConfig;
import app.common.NavigationListener;
import app.common.ScreenshotUtils;
import app.common.SearchUtils;
import ads.manager.ToastUtils;

/** 该片段用于管理标签内容，包含一个主页片段和一个网页内容片段。 */
public class TabFragment extends BaseFragment implements AgentWebFragment.WebPageListener, NavigationListener {
	@BindView(R.id.fl_container_full) FrameLayout mFlContainerFull; // 全屏内容容器
	@BindView(R.id.ll_top) RelativeLayout mLlTop; // 顶部布局

	/**
	 * Null until the first switch; isHomeShowing counts null as home.
	 */
	private Fragment currentFragment; // 当前显示的片段
	/**
	 * Holds a switch asked for before the fragment was added, until onAttach runs it.
	 */
	private Fragment pendingFragment; // 待切换的片段
	/**
	 * Read from the arguments in initView and used only to choose the first child shown.
	 */
	private boolean isWebpageFirst; // 是否先显示网页内容

	/**
	 * Set only by newInstance; unlike isWebpageFirst it is not stored in the arguments Bundle.
	 */
	private BrowserTab tab; // 当前标签
	/**
	 * When true, switchFragment uses the alpha_in/alpha_out animations on every switch except the
	 * first add.
	 */
	boolean animationEnabled = true; // 是否启用动画
	boolean fadeEnabled = true;
	/**
	 * Set by onReceivedError and read by goBack when deciding whether to walk the WebView history,
	 * and by onReceivedError when deciding whether to reload.
	 */
	private Boolean hasError = false; // 是否发生错误
	/**
	 * Set in onCreateView and released in onDestroyView.
	 */
	Unbinder unbinder; // 用于解绑定视图
	/**
	 * Both children are created once, on first need, and reused, so calling initChildFragments
	 * again keeps their state.
	 */
	HomeFragment homeFragment; // 主页片段
	AgentWebFragment agentWebFragment; // 网页内容片段

	/** 创建一个新的 TabFragment 实例。通过 Bundle 传递参数，指定是否首先显示网页内容。 */
	public static TabFragment newInstance(boolean isWebpageFirst, BrowserTab tab, Boolean animationEnabled) {
		Bundle bundle = new Bundle();
		// The key must match the one read in initView.
		bundle.putBoolean("is_webpage_first", isWebpageFirst);
		TabFragment fragment = new TabFragment();
		fragment.setArguments(bundle);
		fragment.tab = tab;
		// The Boolean is unboxed here, so passing null throws NullPointerException.
		fragment.animationEnabled = animationEnabled;
		return fragment;
	}

	/** 获取布局文件的 ID，返回 TabFragment 的布局资源 ID。 */
	@Override
	public int getLayoutId() {
		return R.layout.fragment_tab;
	}

	/** 视图创建后的初始化方法，通过 Bundle 获取是否先显示网页内容。 */
	@Override
	public void initView(View view, Bundle savedInstanceState) {
		// Defaults to false, so the home page is shown first when the flag is missing.
		isWebpageFirst = getArguments().getBoolean("is_webpage_first", false);
		initChildFragments();
	}

	/** 初始化子片段，包括主页片段和网页片段，并设置它们的监听器。 */
	public void initChildFragments() {
		if (homeFragment == null) {
			homeFragment = HomeFragment.newInstance(getActivity());
		}
		// Listeners are set on every call, even for reused children, so both always report to this
		// instance.
		homeFragment.setNavigationListener(this); // 设置主页片段的监听器
		if (agentWebFragment == null) {
			agentWebFragment = AgentWebFragment.newInstance(null);
		}
		agentWebFragment.setNavigationListener(this); // 设置网页片段的导航监听器
		agentWebFragment.setWebPageListener(this); // 设置网页页面的监听器
		if (isWebpageFirst) {
			switchFragment(agentWebFragment); // 如果首先显示网页内容
		} else {
			switchFragment(homeFragment); // 否则显示主页内容
		}
	}

	/** 加载指定的 URL 到 WebView 中，并切换到网页内容片段 */
	public void loadUrl(String url) {
		// 如果当前显示的是主页内容，则切换到网页内容
		if (currentFragment instanceof HomeFragment) {
			// The web child is switched to before loading, so the page is visible; if the switch
			// is deferred, the URL still goes to the web child.
			switchFragment(agentWebFragment);
		}
		if (agentWebFragment != null) {
			agentWebFragment.loadUrl(url);
			agentWebFragment.resetState();
		}
	}

	/** 仅在非主页状态下加载指定的 URL */
	public void loadUrlIfNotHome(String url) {
		// 如果当前显示的是主页内容，则不加载
		if (currentFragment instanceof HomeFragment) {
			// A URL that arrives while home is showing is dropped, not queued.
			return;
		}
		if (agentWebFragment != null) {
			agentWebFragment.loadUrl(url);
			agentWebFragment.resetState();
		}
	}

	/** 当 TabFragment 被添加到活动中时调用的方法，用于切换显示内容。 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// 显示待切换的片段
		if (pendingFragment != null) {
			// Runs the switch recorded while the fragment was not added, then clears it so it is
			// not replayed.
			switchFragment(pendingFragment);
			pendingFragment = null;
		}
	}

	/** 切换显示的片段，根据当前显示的内容进行切换。 */
	private void switchFragment(Fragment targetFragment) {
		// Child transactions need the fragment to be added; otherwise the target is only recorded
		// below.
		if (isAdded()) {
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

			// 如果是首次添加片段，则直接添加
			if (currentFragment == null) {
				// The first child is added with commit() and no animation. The early return skips
				// the callback, the tab title and icon, and the ad refresh.
				transaction.add(R.id.fl_container_full, targetFragment).commit();
				currentFragment = targetFragment;
				return;
			}
			if (this.tab.getTabCallback() != null) {
				this.tab.getTabCallback().onPageLoadStarted(this.tab, this.tab.getUrl());
			}
			// 如果目标片段未被添加，则添加并隐藏当前片段
			if (!targetFragment.isAdded()) {
				// 是否启用动画，若启用则在过渡中使用自定义动画资源
				if (animationEnabled) {
					transaction.setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out);
				}
				// Example: home showing and web never added, so home is hidden and the web child
				// is added. Hiding leaves home's state in place for a later show.
				transaction.hide(currentFragment).add(R.id.fl_container_full, targetFragment).commitAllowingStateLoss();
			} else {
				// 是否启用动画，若启用则在过渡中使用自定义动画资源
				if (animationEnabled) {
					transaction.setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out);
				}
				// A child that is already added is only shown, so a hidden WebView keeps its page
				// and history.
				transaction.hide(currentFragment).show(targetFragment).commitAllowingStateLoss();
			}
			currentFragment = targetFragment; // 更新当前片段的引用
		} else { // 如果当前实例尚未添加，则记录待切换的片段以便后续切换
			pendingFragment = targetFragment;
		}
		// Set on the deferred path too, so the state queries below report the requested child
		// before it is actually shown.
		currentFragment = targetFragment; // 更新当前片段

		if (this.tab.getTabCallback() != null) {
			// Reports the URL already stored on the tab as the page load start.
			this.tab.getTabCallback().onPageLoadStarted(this.tab, this.tab.getUrl());
		}

		// 如果当前片段是首页，更新标签标题和图标
		if (currentFragment instanceof HomeFragment) {
			// Only the home page retitles the tab here; the web child's title comes later through
			// onReceivedTitle.
			this.tab.setTitle(this.getString(R.string.home));
			this.tab.setIcon(HomeConfig.getInstance().getHomeIcon());
		}
		// Refreshes the native ad on whichever child is now current.
		showAd();
	}

	/** 当搜索网络地址后，检查是否需要使用隐私锁进行验证，并加载URL。 */
	@Override
	public void onSearchWebUrl(String url) {
		// Locking needs both the privacy lock setting and an exact string match of the URL in the
		// stored privacy list.
		if (AppPrefs.isPrivacyLockOn(getActivity()) && AppPrefs.getPrivacyUrls(getActivity()).contains(url)) {
			// The URL is saved in prefs before the lock screen opens, and it is also passed to
			// that screen as the URL extra.
			AppPrefs.setLockedUrl(getActivity(), url);
			startActivity(new Intent(getContext(), GestureLockActivity.class).putExtra("PRIVACY_NET", "privacy_net").putExtra("URL", url));
		} else {
			// A normal load turns privacy mode off and loads through the tab, not directly on the
			// web child.
			AppPrefs.setPrivacyMode(getActivity(), false);
			tab.loadUrl(url);
		}
	}

	/** 搜索提交后，处理搜索逻辑，并检查是否需要使用隐私锁进行验证，最后加载URL。 */
	@Override
	public void onSearchSubmit(String searchText, String keyWord) {
		if (keyWord == null) {
			// Gives the search URL builder an empty keyword instead of null.
			keyWord = "";
		}
		// The search URL is built first, so the privacy check compares the final URL and not the
		// raw text.
		String url = SearchUtils.buildSearchUrl(getActivity(), searchText, keyWord);
		Analytics.getInstance(getActivity()).logEvent("首页中部搜索框_搜索", "搜索");
		if (AppPrefs.isPrivacyLockOn(getActivity()) && AppPrefs.getPrivacyUrls(getActivity()).contains(url)) {
			startActivity(new Intent(getContext(), GestureLockActivity.class).putExtra("PRIVACY_NET", "privacy_net").putExtra("URL", url));
		} else {
			AppPrefs.setPrivacyMode(getActivity(), false);
			if (tab != null) {
				tab.loadUrl(url);
			}
		}
	}

	/** 通知标签回调进行刷新 */
	@Override
	public void onWebRefresh() {
		if (tab != null) tab.getTabCallback().onModeSwitchRequested();
	}

	/** 当工具栏状态发生变化时，通知标签回调 */
	@Override
	public void onToolbarStateChanged(boolean isVisible, boolean animated) {
		if (tab.getTabCallback() != null) {
			tab.getTabCallback().onBottomBarChanged(isVisible, animated);
		}
	}

	/** 当网页内容片段的页面发生变化时，更新 Tab 的状态和信息。 */
	@Override
	public void onPageChanged(AgentWebFragment fragment, String url) {
		// The URL is stored on the tab before the callback runs, so the callback sees the new URL
		// on the tab.
		tab.setUrl(url);
		Log.e("TabFragment", "onPageChanged: " + url);
		if (tab.getTabCallback() != null) {
			tab.getTabCallback().onPageLoadStarted(this.tab, url);
		}
	}

	/** 当网页进度发生变化时，记录进度。 */
	@Override
	public void onProgressChanged(int progress) {
		Log.e("TabFragment", "onProgressChanged: " + progress);
	}

	/** 当网页接收到标题时，更新 Tab 的标题信息。 */
	@Override
	public void onReceivedTitle(String title) {
		Log.e("TabFragment", "onReceivedTitle: " + title);
		tab.setTitle(title);
		if (tab.getTabCallback() == null) {
			// Falls back to the host activity as the callback; that activity must be a
			// NewMainActivity, or the cast throws ClassCastException.
			tab.setTabCallback((NewMainActivity) this.getActivity());
		}
		tab.getTabCallback().onPageTitleUpdated(this.tab, title);
	}

	/** 当接收到网页加载错误时，记录错误状态并重新加载页面。 */
	@Override
	public void onReceivedError(Boolean data) {
		Log.e("TabFragment", "onReceivedError: ");
		// The first error reloads the page once; while the flag is set, a further error leaves
		// the error page and its refresh button. false only clears the flag.
		boolean reload = data && !hasError;
		// Example: errors true, true, false, true reload the page on the first and the fourth
		// only.
		this.hasError = data;
		if (reload) {
			reloadPage();
		}
	}

	/** 当网页加载完成时记录日志。 */
	@Override
	public void onPageFinished(WebView view, String url) {
		Log.e("TabFragment", "onPageFinish: " + url);
	}

	/** 当网页可见性发生变化时，通知标签回调进行相应处理。 */
	@Override
	public void onVisibilityChanged(boolean isVisible, boolean isLandscape) {
		if (tab.getTabCallback() != null) {
			// Passed to the same bottom-bar callback that onToolbarStateChanged uses.
			tab.getTabCallback().onBottomBarChanged(isVisible, isLandscape);
		}
	}

	/** 当网页加载开始时，通知标签回调进行相应处理。 */
	@Override
	public void onLoadStart() {
		tab.getTabCallback().onRefreshRequested();
	}

	/** 当片段的视图被创建或重新创建时，绑定视图和初始化。 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Binds after super has inflated the layout, so mFlContainerFull and mLlTop exist.
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	/** 当片段的视图被销毁时，取消对视图的绑定。 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The unbinder throws if it is used twice, so each view creation must be paired with one
		// destruction.
		unbinder.unbind();
	}

	/** 当 currentFragment 为空或为 HomeFragment 时返回 true */
	public boolean isHomeShowing() {
		return currentFragment == null || currentFragment instanceof HomeFragment;
	}

	/** 截取当前显示的片段的屏幕截图。如果当前片段是网页，则截取 WebView 内容的截图；否则截取活动界面的截图。 */
	public Bitmap captureScreenshot(View view) {
		if (currentFragment instanceof AgentWebFragment) {
			// A web page is captured from its WebView, and focus is then given back to the passed
			// view.
			Bitmap screenshot = ScreenshotUtils.captureWebView(agentWebFragment, view);
			view.requestFocus();
			return screenshot;
		} else if (currentFragment instanceof HomeFragment) {
			return ScreenshotUtils.captureActivity(getActivity());
		}
		// Any child other than the web page, including none, is captured from the whole activity.
		return ScreenshotUtils.captureActivity(getActivity());
	}

	/** 判断片段是否可以返回，如果可以返回，则返回 true；否则返回 false */
	public boolean canGoBack() {
		// While the web child is current this always returns true, so goBack handles back there,
		// either by stepping back or by switching to home.
		if (currentFragment instanceof AgentWebFragment) {
			if (agentWebFragment.isSearchTransitionActive()) {
				return true;
			}
			return true;
		} else if (currentFragment instanceof HomeFragment) {
			// 检查 HomeFragment 是否处于编辑模式或者搜索过渡是否激活
			return homeFragment.isInEditMode() || homeFragment.isSearchTransitionActive();
		}
		return false;
	}

	/** 实现返回操作，根据当前显示的片段进行后退或重置过渡。 */
	public void goBack() {
		if (currentFragment instanceof AgentWebFragment) {
			// If the AgentWeb, its creator or its WebView is null, back does nothing.
			if (agentWebFragment.getAgentWeb() != null && agentWebFragment.getAgentWeb().getWebCreator() != null
					&& agentWebFragment.getAgentWeb().getWebCreator().getWebView() != null) {
				WebView webView = agentWebFragment.getAgentWeb().getWebCreator().getWebView();
				// An open search transition is closed before any history step.
				if (agentWebFragment.isSearchTransitionActive()) {
					agentWebFragment.resetSearchTransition();
				} else if (webView.canGoBack()) {
					// 如果 WebView 可以返回，并且加载状态为 0 且没有发生错误，则只重置状态
					if (agentWebFragment.getLoadState() == 0 && !hasError) {
						agentWebFragment.resetState();
					} else {
						agentWebFragment.resetState();
						// 获取 WebView 的历史记录列表
						WebBackForwardList history = webView.copyBackForwardList();
						// The history is read to check whether the previous entry is a blank page.
						int currentIndex = history.getCurrentIndex();
						// 如果当前历史记录索引大于 0
						if (currentIndex > 0) {
							// 获取上一个历史记录的位置
							int backIndex = currentIndex - 1;
							// 获取上一个历史记录项
							WebHistoryItem previousItem = history.getItemAtIndex(backIndex);
							// 获取上一个历史记录项的 URL
							String previousUrl = previousItem.getUrl();
							// 如果上一个历史记录项的 URL 是空白页，则切换到 Home 片段
							if ("about:blank".equals(previousUrl)) {
								switchFragment(homeFragment);
								return;
							}
						}
						webView.goBack();
						webView.getUrl();
					}
				} else {
					// With no WebView history left, back returns to the home page.
					switchFragment(homeFragment);
				}
			}
		} else if (currentFragment instanceof HomeFragment) {
			// 如果 HomeFragment 正处于搜索过渡状态，则重置搜索过渡
			if (homeFragment.isSearchTransitionActive()) {
				// On home, back closes the search transition first, then edit mode, and only then
				// returns to the hidden web page.
				homeFragment.resetSearchTransition();
			} else if (homeFragment.isInEditMode()) {
				// 如果 HomeFragment 正处于编辑模式，则取消编辑模式
				homeFragment.cancelEditMode();
			} else {
				// 否则切换回 AgentWebFragment
				switchFragment(agentWebFragment);
			}
		}
	}

	/** 展示首页并暂停网页，如果当前显示的是网页，则切换到首页并暂停网页 */
	public void showHomeAndPause() {
		if (currentFragment instanceof AgentWebFragment) {
			// Switches to home first, then pauses the now hidden web child.
			switchFragment(homeFragment);
			agentWebFragment.pause();
		}
	}

	/** 显示广告，刷新原生广告布局 */
	public void showAd() {
		if (currentFragment instanceof HomeFragment) {
			homeFragment.reloadNativeAd();
		} else if (currentFragment instanceof AgentWebFragment) {
			agentWebFragment.reloadNativeAd();
		}
	}

	/** 在当前显示的片段上开始搜索过渡 */
	public void openSearch() {
		if (currentFragment instanceof HomeFragment) {
			// Any child other than home, including none yet, sends the search transition to the
			// web child.
			homeFragment.startSearchTransition();
		} else {
			agentWebFragment.startSearchTransition();
		}
	}

	/** 暂停网页 */
	public void pause() {
		if (currentFragment instanceof AgentWebFragment) {
            // Pausing and resuming act only while the web child is the current one.
            agentWebFragment.pause();
		}
	}

	/** 恢复网页 */
	public void resume() {
		if (currentFragment instanceof AgentWebFragment) {
			agentWebFragment.resume();
		}
	}

	/** 当浏览器定位到 YouTube 页面时，返回 true 值。否则,返回 false。 */
	public boolean isYoutubePage() {
		if (currentFragment != null && currentFragment instanceof AgentWebFragment) {
			String url = agentWebFragment.getUrl();
			if (url != null && url.contains("youtube")) {
				return true;
			}
		}
		return false;
	}

	/** 处理浏览器页面刷新事件 */
	public void reloadPage() {
		if (agentWebFragment != null) {
			// Also called from onReceivedError for the first error's reload.
			agentWebFragment.reloadPage();
		}
	}

	/** 清除浏览器页面焦点事件 */
	public void clearFocus(){
		if (agentWebFragment != null) {
			agentWebFragment.clearFocus();
		}
	}

	/** 判断当前显示的片段是否处于搜索过渡状态 */
	public boolean isSearchOpen() {
		if (currentFragment instanceof HomeFragment) {
			return homeFragment.isSearchTransitionActive();
		} else if (currentFragment instanceof AgentWebFragment) {
			return agentWebFragment.isSearchTransitionActive();
		}
		return false;
	}

	/** 添加当前页面到收藏夹 */
	public void addBookmark() {
		if (currentFragment instanceof HomeFragment) {
			// A home page cannot be bookmarked, so only a message is shown.
			ToastUtils.showText(getActivity(), getResources().getString(R.string.can_not_add));
		} else if (currentFragment instanceof AgentWebFragment) {
			agentWebFragment.addBookmark();
			ToastUtils.showRes(getActivity(), R.string.add_success);
		}
	}

	/**
	 * Returns the default animation for every transition.
	 */
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

		return super.onCreateAnimation(transit, enter, nextAnim);
	}
}
