/*
 * Runs the browser's home screen: a grid of recommended sites, a recently visited list, a search
 * bar that opens a full search view, a private/normal mode toggle and a native ad slot. Two cursor
 * loaders feed it. Loader 1005 fills the site grid. Loader 1002 fills both the search suggestions
 * and the recently visited list, and onQueryChanged restarts it with the typed text. User actions
 * go to the host through the HomeNavigationListener given to setNavigationListener, so loading,
 * searching and mode switching are skipped until it is set. A long press on a site enters an edit
 * mode in which taps delete sites, and the editMode and searchTransitionActive flags expose this
 * screen state to callers.
 */
package com.tools.dminibrowser.ui.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bestgo.adsplugin.ads.listener.ShowFullAdCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ads.AdFullControl;
import com.tools.dminibrowser.ads.AdNativeControl;
import com.tools.dminibrowser.model.BookmarkHistoryItem;
import com.tools.dminibrowser.model.GestureLockModel;
import com.tools.dminibrowser.model.SearchSuggestItem;
import com.tools.dminibrowser.ui.activity.add.AddFavoriteActivity;
import com.tools.dminibrowser.ui.views.HomeSearchView;
import com.tools.dminibrowser.utils.MostVisitLayoutManage;
import com.tools.dminibrowser.utils.RecommendLayoutManage;

import com.tools.dminibrowser.adapter.HomeRecommendAdapter;
import app.common.MostVisitAdapter;
import com.tools.dminibrowser.base.BaseFragment;
import app.common.AppBarStateChangeListener;
import ads.manager.AppPrefs;
import app.common.BrowserDataHelper;
import app.common.HomeNavigationListener;
import ads.manager.BrowserUtils;
import app.common.Analytics;
import app.common.SearchUrlUtils;
import app.common.PopupUtils;
import ads.manager.ToastUtils;
import ads.manager.PermissionRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Acts as its own listener for the search view, both adapters and the loader manager, so every
 * callback below lands on this one instance and shares its fields.
 */
public class HomeFragment extends BaseFragment implements HomeSearchView.SearchViewListener,
        HomeRecommendAdapter.OnHomeRecommendItemClickListener,
        MostVisitAdapter.OnMostVisitHistoryClickListener, LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * True from a long press on a recommended site until exitEditMode; the adapter keeps its own
     * edit flag, and exitEditMode checks that flag rather than this one.
     */
    private boolean editMode;
    /**
     * Set when startSearchTransition opens the search view; cleared on cancel, on a submitted
     * search, on a history pick or by resetSearchTransition.
     */
    private boolean searchTransitionActive;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Returned by ButterKnife.bind in onCreateView; unbind in onDestroyView sets the bound view
     * fields back to null, which is why the loader callback checks some of them first.
     */
    Unbinder unbinder;
    /**
     * Category sent with most analytics events from this screen.
     */
    private String pageName;
    private int pageIndex;
    private MostVisitAdapter mostVisitAdapter;
    /**
     * Rebuilt on every 1002 load from the first ten rows, so after a typed query it holds matching
     * rows rather than the unfiltered history.
     */
    private ArrayList<BookmarkHistoryItem> mostVisitItems;
    private HomeNavigationListener navigationListener;

    /**
     * GestureLockModel rows from loader 1005 followed by one blank trailing entry; created in
     * initPopularList.
     */
    private ArrayList popularSites;
    private HomeRecommendAdapter popularAdapter;
    @BindView(R.id.ll_search_page)
    HomeSearchView homeSearchView;
    @BindView(R.id.ll_center)
    CoordinatorLayout mLlCenter;
    @BindView(R.id.rv_popular_net)
    RecyclerView mRvPopularNet;
    @BindView(R.id.ll_shadow)
    RelativeLayout mLLEditMode;
    @BindView(R.id.rv_most_visit)
    RecyclerView mRvMostVisit;
    @BindView(R.id.iv_screenshot)
    ImageView mIvScreenShot;
    @BindView(R.id.iv_search_type)
    ImageView mIvSearchType;
    @BindView(R.id.ll_most_visit_title)
    LinearLayout mLlMostVisitTitle;
    @BindView(R.id.fl_content)
    FrameLayout mFlContent;
    @BindView(R.id.tv_mode)
    TextView mTvMode;

    @BindView(R.id.iv_voice)
    ImageView mIvVoice;

    @BindView(R.id.fl_home_ad)
    FrameLayout mFlHomeAd;
    @BindView(R.id.iv_earth)
    ImageView mIvEarth;
    @BindView(R.id.toolbar)
    RelativeLayout mToolbar;
    @BindView(R.id.tv_center_search)
    TextView mTvCenterSearch;
    @BindView(R.id.app_bar)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.tv_done)
    TextView mTvDone;
    @BindView(R.id.fl_top)
    LinearLayout mFlTop;
    @BindView(R.id.iv_most_visit_delete)
    ImageView mIvMostVisitDelete;

    public static HomeFragment newInstance(Context context) {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    /**
     * Defaults: not editing, no search open, first page.
     */
    public HomeFragment() {
        this.editMode = false;
        this.searchTransitionActive = false;
        this.pageName = "Home界面";
        this.pageIndex = 0;
    }

    @Override
    public void initView(View view, Bundle bundle) {
        // Both lists must exist before the loaders restart, because onLoadFinished writes into
        // popularSites and mostVisitItems directly.
        initPopularList();
        initMostVisitList();

        // restartLoader drops any cursor cached under the same id, so each new view gets fresh
        // data; the ids match the branches in onCreateLoader.
        getActivity().getSupportLoaderManager().restartLoader(1005, null, this);
        getActivity().getSupportLoaderManager().restartLoader(1002, null, this);
        AdNativeControl.HomePageNative.showAd(mFlHomeAd, null);

        refreshModeStyle();
    }

    /**
     * Styles the mode label and globe icon from the stored private-mode flag: white outline and a
     * coloured globe background when private, gray outline and a transparent background otherwise.
     */
    private void refreshModeStyle() {
        if (AppPrefs.isPrivateMode(getActivity())) {
            mTvMode.setBackgroundResource(R.drawable.shape_white_line_mode_bg);
            mTvMode.setText(getResources().getString(R.string.private_mode));
            mTvMode.setTextColor(getResources().getColor(R.color.white));
            mIvEarth.setImageResource(R.mipmap.home_earth_private);
            mIvEarth.setBackgroundColor(getResources().getColor(R.color.baccolor));
        } else {
            mTvMode.setBackgroundResource(R.drawable.shape_gray_line_mode_bg);
            mTvMode.setText(getResources().getString(R.string.normal_mode));
            mTvMode.setTextColor(getResources().getColor(R.color.black_80));
            mIvEarth.setImageResource(R.mipmap.home_earth_normal);
            mIvEarth.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    /**
     * The adapter starts with no data; rows arrive in onLoadFinished, and the section stays hidden
     * until at least one exists.
     */
    private void initMostVisitList() {
        mostVisitItems = new ArrayList();
        mostVisitAdapter = new MostVisitAdapter(getActivity(), null);
        mostVisitAdapter.setOnMostVisitHistoryClickListener(this);
        RecyclerView.LayoutManager layoutManager = new MostVisitLayoutManage(mostVisitAdapter, getActivity(), 1);
        mRvMostVisit.setLayoutManager(layoutManager);
        mRvMostVisit.setAdapter(mostVisitAdapter);
    }

    private View noticePopupView;
    private View noticeLayout;
    private TextView noticeContent;
    private PopupWindow noticePopup;

    /**
     * Offers the clipboard text as a one-tap search. It returns early when the stored flag is off
     * or the clipboard has no text; in that second case the flag stays set, so the notice is tried
     * again on the next view creation.
     */
    private void showSearchNotice() {
        if (!AppPrefs.isShowSearchNotice(getActivity())) {
            return;
        }
        noticePopupView = View.inflate(getActivity(), R.layout.search_notice_pop, null);
        noticeLayout = noticePopupView.findViewById(R.id.ll_notice);
        noticeContent = (TextView) noticePopupView.findViewById(R.id.tv_notice_content);
        // Cleared first so the emptiness check below reflects only the clipboard.
        noticeContent.setText("");

        ClipboardManager clipboard = (ClipboardManager)
                getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = clipboard.getPrimaryClip();
            // Only the first clip item is read.
            if (clip != null && clip.getItemCount() > 0) {
                ClipData.Item item = clip.getItemAt(0);
                if (item.getText() != null) {
                    String text = item.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        noticeContent.setText(text);
                    }
                }
            }
        }

        if (TextUtils.isEmpty(noticeContent.getText())) {
            return;
        }

        // While no navigation listener is set, a tap does nothing and does not even dismiss the
        // popup; otherwise the popup is dismissed and the clipboard text is searched with an empty
        // engine type.
        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (navigationListener != null) {
                    noticePopup.dismiss();
                    navigationListener.search(noticeContent.getText().toString(), "");
                    Analytics.get(getActivity()).sendEvent(pageName, "搜索提醒点击");
                }
            }
        });

        // The runnable runs on the UI thread after 500 ms and anchors the popup to mFlTop; the
        // flag is cleared only once the popup has been shown, making the notice a one-time event.
        mTvCenterSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                noticePopup = PopupUtils.showPopup(getActivity(), mFlTop, noticePopupView);
                AppPrefs.setShowSearchNotice(getActivity(), false);

                Analytics.get(getActivity()).sendEvent(pageName, "搜索提醒出现");
            }
        }, 500);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Must run before any bound view is touched; the next lines already use homeSearchView.
        unbinder = ButterKnife.bind(this, view);

        // Copies the current engine's icon onto mIvSearchType; onEngineChanged repeats this
        // whenever the engine changes.
        homeSearchView.setSearTypeBg(mIvSearchType);
        homeSearchView.setSearchViewListener(this);

        showSearchNotice();


        Analytics.get(getActivity()).sendEvent(pageName, "出现");

        bindAppBarOffset();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.fl_top, R.id.tv_center_search, R.id.iv_most_visit_delete, R.id.toolbar, R.id.iv_search_type, R.id.iv_voice, R.id.rl_search, R.id.tv_done})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_top:
            case R.id.tv_center_search:
                Analytics.get(getActivity()).sendEvent(pageName, "点击搜索框");
                // The search view opens from the ad callback whatever adShowed says, so it follows
                // a full-screen ad when one appears and also opens when none was shown.
                AdFullControl.MainCenterSearch.showFullAd(new ShowFullAdCallback() {
                    @Override
                    public void finish(boolean adShowed) {
                        startSearchTransition();
                    }
                });

                break;
            case R.id.iv_most_visit_delete:
                Analytics.get(getActivity()).sendEvent(pageName, "点击删除最近浏览");
                // The success toast is shown without checking the outcome of the delete.
                BrowserDataHelper.clearHistory(getActivity().getContentResolver(), true, false);
                ToastUtils.show(getActivity(), getResources().getString(R.string.delete_success));

                break;


            case R.id.iv_search_type:
                Analytics.get(getActivity()).sendEvent(pageName, "点击引擎");

                homeSearchView.showEnginePopup(getActivity(), mIvSearchType, false);

                break;
            case R.id.iv_voice:
                Analytics.get(getActivity()).sendEvent(pageName, "点击语音输入");
                // The permission result arrives later, through one of the two method references
                // below.
                PermissionRequest.with(getActivity()).permission(Manifest.permission.RECORD_AUDIO).onGranted(this::onVoicePermissionGranted).onDenied(this::onVoicePermissionDenied).start();
                break;
            case R.id.toolbar:
                Analytics.get(getActivity()).sendEvent(pageName, "点击模式切换");
                if (navigationListener != null) {
                    navigationListener.switchMode();
                }
                // The mode is read after switchMode has run, so the analytics label and toast name
                // the mode that is current once the listener has acted.
                if (AppPrefs.isPrivateMode(getActivity())) {
                    Analytics.get(getActivity()).sendEventWithLabel(pageName, "点击模式切换", "切换到隐身模式");
                    ToastUtils.show(getActivity(), getResources().getString(R.string.switch_to) + " " + getResources().getString(R.string.private_tab));
                } else {
                    Analytics.get(getActivity()).sendEventWithLabel(pageName, "点击模式切换", "切换到正常模式");
                    ToastUtils.show(getActivity(), getResources().getString(R.string.switch_to) + " " + getResources().getString(R.string.normal_tab));
                }
                break;
            case R.id.tv_done:
                Analytics.get(getActivity()).logEvent(pageName, "编辑模式点击done");
                exitEditMode();

                break;
        }
    }

    /**
     * Checks that a speech recogniser exists before launching. Any exception from the launch, such
     * as no activity handling the intent, is logged and reported instead of crashing.
     */
    private void onVoicePermissionGranted(List list) {
        Analytics.get(getActivity()).sendEvent(pageName, "录音权限打开");
        if (SpeechRecognizer.isRecognitionAvailable(getActivity())) {
            try {
                startVoiceRecognition();
            } catch (Exception e) {
                Analytics.get(getActivity()).sendEvent(pageName, "录音异常");
                e.printStackTrace();
            }
        } else {
            ToastUtils.show(getActivity(), getResources().getString(R.string.not_support));
        }
    }

    private void onVoicePermissionDenied(List list) {
        Analytics.get(getActivity()).sendEvent(pageName, "录音权限关闭");
    }

    /**
     * Requests free-form recognition in the device locale, sent as language-country; for example,
     * English in the United States gives "en-US". Request code 16 is matched in onActivityResult.
     */
    private void startVoiceRecognition() throws Exception {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage() + "-" + locale.getCountry();
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getResources().getString(R.string.please_speak));
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, lang);
        startActivityForResult(intent, 16);
    }

    /**
     * Freezes the home content into a bitmap shown in mIvScreenShot and scales that image from 1.0
     * to 1.1 on both axes over 300 ms, while the search view animates in from the same screenshot.
     */
    public void startSearchTransition() {
        searchTransitionActive = true;
        Bitmap bitmap = BrowserUtils.captureView(mFlContent);
        mIvScreenShot.setImageBitmap(bitmap);
        mIvScreenShot.setVisibility(View.VISIBLE);
        AnimatorSet bouncer = new AnimatorSet();
        ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(mIvScreenShot, "scaleY", 1.0F, 1.1F);
        ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(mIvScreenShot, "scaleX", 1.0F, 1.1F);
        bouncer.setDuration(300L);
        bouncer.playTogether(scaleXUp, scaleYUp);
        bouncer.start();
        // The search view is made visible before its animated show starts.
        homeSearchView.setVisibility(View.VISIBLE);
        homeSearchView.showSearchAnimated(getActivity(), mIvScreenShot, "");

        bouncer.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        if (i == 1002) {
            if (bundle == null || TextUtils.isEmpty((String) bundle.get("condition"))) {
                return BrowserDataHelper.createBookmarkHistoryLoader(getActivity());
            }
            return BrowserDataHelper.createSearchLoader(getActivity(), (String) bundle.get("condition"));
        } else if (i == 1005) {
            return BrowserDataHelper.createRecommendLoader(getActivity());
        } else {
            return BrowserDataHelper.createBookmarkHistoryLoader(getActivity());
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == 1002) {
            if (homeSearchView != null) {
                // Cleared only while the search view is still bound; after onDestroyView this
                // branch updates nothing.
                mostVisitItems.clear();
                // An empty or closed cursor clears the suggestions. Because mostVisitItems was
                // just cleared, the recently visited section below is hidden too.
                if (cursor == null || cursor.isClosed() || cursor.getCount() <= 0) {
                    homeSearchView.setSearchSuggestItems(null);
                } else {
                    List<SearchSuggestItem> suggestItems = new ArrayList();
                    // The count check above guarantees at least one row, so the do-while reads row
                    // 0 before advancing.
                    cursor.moveToFirst();
                    do {
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        String url = cursor.getString(cursor.getColumnIndex("url"));
                        String favicon_string = cursor.getString(cursor.getColumnIndex("favicon_string"));
                        byte[] blob = cursor.getBlob(cursor.getColumnIndex("favicon"));

                        if (url != null) {
                            BrowserUtils.getFaviconResId(url);
                        }
                        SearchSuggestItem searchSuggestItem = new SearchSuggestItem(title, url, favicon_string, blob);
                        suggestItems.add(searchSuggestItem);
                        // Caps the recently visited list at ten: with 25 rows, rows 0 to 9 go into
                        // the list while all 25 become suggestions.
                        if (mostVisitItems.size() < 10) {
                            BookmarkHistoryItem historyItem = new BookmarkHistoryItem(title,
                                    url, blob);
                            mostVisitItems.add(historyItem);
                        }
                    } while (cursor.moveToNext());

                    // 隐身模式的时候不显示搜索推荐
                    if (!AppPrefs.isPrivateMode(getActivity())) {
                        homeSearchView.setSearchSuggestItems(suggestItems);
                    }

                }
            }
        } else if (loader.getId() == 1005) {
            // Both branches drop the previous grid data, so an empty cursor leaves only the blank
            // trailing entry added below.
            if (cursor == null || cursor.isClosed() || cursor.getCount() <= 0) {
                if (popularSites != null) {
                    popularSites.clear();
                }
            } else {
                if (popularSites != null) {
                    popularSites.clear();
                }
                cursor.moveToFirst();
                do {
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String url = cursor.getString(cursor.getColumnIndex("url"));
                    byte[] blob = cursor.getBlob(cursor.getColumnIndex("favicon"));
                    String favicon_string = cursor.getString(cursor.getColumnIndex("favicon_string"));
                    // -1 is kept for a row with no URL, where no built-in icon is looked up.
                    int faviconResId = -1;
                    if (url != null) {
                        faviconResId = BrowserUtils.getFaviconResId(url);
                    }

                    GestureLockModel model = new GestureLockModel(title, blob, favicon_string, url, faviconResId);
                    popularSites.add(model);

                } while (cursor.moveToNext());
            }
            // 末尾追加一个空项
            popularSites.add(new GestureLockModel("", ""));
            // The adapter gets the full list, blank entry included.
            if (popularAdapter != null) {
                popularAdapter.setData(popularSites);
            }

        }


        // Stops a load that arrives after onDestroyView from touching unbound views.
        if (mostVisitAdapter == null || mLlMostVisitTitle == null) {
            return;
        }
        // In private mode the section is hidden whatever rows were loaded.
        if (AppPrefs.isPrivateMode(getActivity())) {
            // 不显示近期浏览
            mLlMostVisitTitle.setVisibility(View.GONE);
            mRvMostVisit.setVisibility(View.GONE);
        } else {
            if (mostVisitItems == null || mostVisitItems.size() <= 0) {
                mLlMostVisitTitle.setVisibility(View.GONE);
                mRvMostVisit.setVisibility(View.GONE);
            } else {
                mostVisitAdapter.setData(mostVisitItems);
                mLlMostVisitTitle.setVisibility(View.VISIBLE);
                mRvMostVisit.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Only the suggestions are cleared when a cursor is released; the grid and the recently
        // visited list keep the model objects already built from cursor values.
        if (loader.getId() == 1002) {
            if (homeSearchView != null) {
                homeSearchView.setSearchSuggestItems(null);
            }
        } else {
            loader.getId();
        }
    }

    public void initPopularList() {
        popularSites = new ArrayList();
        popularAdapter = new HomeRecommendAdapter(getActivity(), null);
        RecyclerView.LayoutManager layoutManager = new RecommendLayoutManage(popularAdapter, getActivity(),
                4);
        mRvPopularNet.setLayoutManager(layoutManager);
        popularAdapter.setOnHomeRecommendItemClickListener(this);
        mRvPopularNet.setAdapter(popularAdapter);
        // A zero change duration makes item updates redraw at once instead of cross-fading.
        mRvPopularNet.getItemAnimator().setChangeDuration(0);
    }

    /**
     * Outside edit mode a tap opens the site. In edit mode the same tap deletes the site from both
     * stored name lists, from the content provider and from the grid.
     */
    @Override
    public void onRecommendItemClick(int position, String name, String url) {
        if (popularAdapter == null || !popularAdapter.isEditMode()) {
            // 推荐默认网站点击
            Analytics.get(getActivity()).sendEvent(pageName, "推荐网址点击");
            // Records a shortened form of the URL; see setShortUrl.
            setShortUrl(url);
            if (navigationListener != null) {
                navigationListener.loadUrl(url);
            }
            // youtube点击的时候不展示广告
            if (!url.contains("youtube")) {
                AdFullControl.HomeHotSitClickFull.showAd();
            }

            // Only the first matching substring is reported, so a URL containing both "facebook"
            // and "youtube" counts as a Facebook click.
            if (url.contains("facebook")) {
                Analytics.get(getActivity()).sendEvent("FaceBook", "点击");
            } else if (url.contains("youtube")) {
                Analytics.get(getActivity()).sendEvent("YouTube", "点击");
            } else if (url.contains("amazon")) {
                Analytics.get(getActivity()).sendEvent("Amazon", "点击");
            } else if (url.contains("gmail")) {
                Analytics.get(getActivity()).sendEvent("Gmail", "点击");
            }
        } else {
            Analytics.get(getActivity()).sendEvent(pageName, "编辑模式点击删除");
            // Whole names are removed together with their leading comma. Removing "Google" turns
            // "a,Google,b" into "a,b" and leaves "a,Googler". The second pass catches a different
            // case.
            AppPrefs.setSiteNames(getActivity(), AppPrefs.getSiteNames(getActivity()).replaceAll("," + Pattern.quote(name) + "(?=,|$)", ""));
            AppPrefs.setSiteNames(getActivity(), AppPrefs.getSiteNames(getActivity()).replaceAll("(?i)," + Pattern.quote(name) + "(?=,|$)", ""));
            // Plain substring removal anywhere in the string: removing "Bing" from "Google Bing
            // Yahoo" gives "Google  Yahoo".
            AppPrefs.setSiteNameString(getActivity(), AppPrefs.getSiteNameString(getActivity()).replace(name, ""));
            // This pass lowercases the whole stored string before replacing, so a match is removed
            // whatever its case and the value is saved in lowercase.
            AppPrefs.setSiteNameString(getActivity(), AppPrefs.getSiteNameString(getActivity()).toLowerCase().replace(name.toLowerCase(), ""));

            // The provider row is deleted by URL, not by name.
            BrowserDataHelper.deleteRecommendSite(getActivity().getContentResolver(), url);
            if (popularAdapter != null && popularAdapter.getData() != null) {
                // Removes the tapped row by its adapter position and redraws the whole grid.
                popularAdapter.getData().remove(position);
                popularAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onRecommendItemLongClick(int position, String name, String url) {
        if (popularAdapter != null) {
            // 长按编辑模式
            editMode = true;
            Analytics.get(getActivity()).logEvent(pageName, "长按推荐网址进入编辑模式");
            popularAdapter.setEditMode(true);
            mLLEditMode.setVisibility(View.VISIBLE);
            mTvCenterSearch.setClickable(false);
        }
    }

    /**
     * Read by the host to learn whether the grid is in edit mode.
     */
    public boolean isInEditMode() {
        return editMode;
    }

    /**
     * Read by the host to learn whether the search view opened by startSearchTransition is still
     * up.
     */
    public boolean isSearchTransitionActive() {
        return searchTransitionActive;
    }

    /**
     * Closes the keyboard and the search view and clears the flag.
     */
    public void resetSearchTransition() {
        searchTransitionActive = false;
        homeSearchView.hideKeyboard();
        homeSearchView.hideSearch();
    }

    /**
     * Public entry to exitEditMode; it has no effect when the adapter is not in edit mode.
     */
    public void cancelEditMode() {
        exitEditMode();
    }

    private void exitEditMode() {
        // Keyed on the adapter's flag, so a second call or a call outside edit mode changes
        // nothing.
        if (popularAdapter != null && popularAdapter.isEditMode() == true) {
            editMode = false;
            popularAdapter.setEditMode(false);
            mLLEditMode.setVisibility(View.GONE);
            mTvCenterSearch.setClickable(true);
        }
    }

    @Override
    public void onAddItemClick(int position) {
        AdFullControl.HomeAddUrlEnterFull.showFullAd(new ShowFullAdCallback() {
            @Override
            public void finish(boolean adShowed) {
                Analytics.get(getActivity()).sendEvent(pageName, "点击添加网址");
                startActivity(new Intent(getContext(), AddFavoriteActivity.class));
            }
        });

    }


    private String shortUrl;

    public void setShortUrl(String url) {
        this.shortUrl = url;
        try {
            if (this.shortUrl.contains("https://")) {
                this.shortUrl = this.shortUrl.replace("https://", "");
            }
            if (this.shortUrl.contains("http://")) {
                this.shortUrl = this.shortUrl.replace("http://", "");
            }
            if (this.shortUrl.contains("www.")) {
                this.shortUrl = this.shortUrl.replace("www.", "");
            }
            if (this.shortUrl.length() > 5) {
                this.shortUrl = this.shortUrl.substring(0, 5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every navigation action on this screen is skipped while this listener is null.
     */
    public void setNavigationListener(HomeNavigationListener listener) {
        this.navigationListener = listener;
    }

    @Override
    public void onQueryChanged(String query) {
        Bundle args = new Bundle();
        args.putString("condition", query);
        getActivity().getSupportLoaderManager().restartLoader(1002, args, this);
    }

    @Override
    public void onCancel() {
        // The search view was dismissed without a search.
        searchTransitionActive = false;
    }

    @Override
    public void onSearch(String searEngineType, String query) {
        // Cleared before forwarding, so the flag is already false when the host reacts.
        searchTransitionActive = false;
        if (navigationListener != null) {
            navigationListener.search(query, searEngineType);
        }
    }

    @Override
    public void onHistoryClicked(String url) {
        searchTransitionActive = false;
        if (navigationListener != null) {
            // A history URL goes through search with an empty engine type, the same path as the
            // clipboard notice.
            navigationListener.search(url, "");
        }
    }

    @Override
    public void onEngineChanged() {
        // Keeps the engine icon beside the search bar in step with the search view's choice.
        homeSearchView.setSearTypeBg(mIvSearchType);
    }

    @Override
    public void onSearchVisibilityChanged(boolean isToDiscover, boolean isRefresh) {
        // Forwarded unchanged; the host decides what the two flags mean.
        if (navigationListener != null) {
            navigationListener.switchDiscover(isToDiscover, isRefresh);
        }
    }

    /**
     * 重新加载native广告
     */
    public void reloadNativeAd() {
        if (mFlHomeAd != null) {
            // Times the removal (t1) and the whole reload (t2) in milliseconds and prints both to
            // standard output.
            long t0 = System.currentTimeMillis();
            System.out.println("testAddNative startAdd Native");
            // Old ad views are removed so the new ad is the only child of the container.
            mFlHomeAd.removeAllViews();
            long t1 = System.currentTimeMillis() - t0;
            System.out.println("testAddNative startAdd Native, t1=" + t1);
            AdNativeControl.HomePageNative.showAd(mFlHomeAd, null);
            System.out.println("testAddNative startAdd Native, t2=" + (System.currentTimeMillis() - t0));
        }


    }

    /**
     * Fades the globe and mode toolbar with the app bar. They are hidden when collapsed and fully
     * shown when expanded. While the listener reports IDLE, alpha is 1 - progress, so a progress
     * of 0.25 gives 0.75.
     */
    private void bindAppBarOffset() {
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.COLLAPSED) {
                    fadeView(mIvEarth, 0.0F);
                    fadeView(mToolbar, 0.0F);
                } else if (state == State.EXPANDED) {
                    fadeView(mIvEarth, 1.0F);
                    fadeView(mToolbar, 1.0F);
                }
            }

            @Override
            public void onOffsetProgress(State state, float progress) {
                if (state == State.IDLE) {
                    fadeView(mIvEarth, 1.0F - progress);
                    fadeView(mToolbar, 1.0F - progress);
                }
            }
        });
    }

    /**
     * Applies alpha through a zero-length view animation that keeps its end value. The view's own
     * alpha property is left unchanged, and each call replaces the previous animation.
     */
    private void fadeView(View view, float alpha) {
        AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
        animation.setDuration(0L);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }


    @Override
    public void onMostVisitItemClick(int position, String name, String url) {
        if (navigationListener != null) {
            navigationListener.loadUrl(url);
        }
    }

    //语音输入结果回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result of the request started in startVoiceRecognition is handled; a cancelled
        // recognition returns another result code and is ignored.
        if (requestCode == 16 &&
                resultCode == Activity.RESULT_OK) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // 进行选择后的处理, 其中 result 中得到了一组语音转换过来的文字，我在这里获取了第一项，作为搜索词语
            String firstResult = result.get(0);
            // The first transcription becomes a search URL built with an empty engine argument,
            // and that URL is loaded as a page rather than passed to search.
            if (!TextUtils.isEmpty(firstResult)) {
                String urlStr = SearchUrlUtils.getSearchUrl(getActivity(), firstResult, "");
                if (navigationListener != null) {
                    navigationListener.loadUrl(urlStr);
                }
            }
        }
    }

}
