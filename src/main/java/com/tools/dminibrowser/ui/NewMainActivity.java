/*
 * Runs the browser's main screen: a toolbar and bottom bar around the current BrowserTab held by
 * the TabManager singleton, plus a settings sheet, a clear-history sheet, an exit/clear-data
 * popup, a rating popup and a default-browser prompt. initData binds the views, registers for
 * EventBus messages, sets up the ad-block engine, creates the first tab and replays the launch
 * intent through onNewIntent, which also receives later intents. Tab callbacks (page start, title,
 * bottom-bar show or hide, mode switch), VPN service callbacks and EventBus codes all lead into
 * refreshToolbar and updateToolbarState. Those two recolour and show or hide toolbar parts from
 * the current tab, private or dark mode, and vpnState. Most entries to other screens first go
 * through a full-screen ad call, and dismissPopups closes whatever is open before the next popup
 * shows.
 */
package com.tools.dminibrowser.ui;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.bestgo.adsplugin.ads.listener.ShowFullAdCallback;
import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.TrafficStats;
import com.github.shadowsocks.bg.BaseService;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.tools.dminibrowser.DMiniBrowserApp;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ads.AdFullControl;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.ui.activity.BlockActivity;
import com.tools.dminibrowser.ui.activity.bookmarks.BookmarksHistoryActivity;
import com.tools.dminibrowser.ui.activity.clear.ClearDialogActivity;
import com.tools.dminibrowser.ui.activity.clear.PrivacyClearActivity;
import com.tools.dminibrowser.ui.activity.download.DownloadFileActivity;
import com.tools.dminibrowser.ui.activity.lock.GestureLockActivity;
import com.tools.dminibrowser.ui.activity.setting.SettingActivity;
import com.tools.dminibrowser.ui.activity.vip.VIPActivity;
import com.tools.dminibrowser.ui.activity.vip.VIPDiscount;
import com.tools.dminibrowser.ui.activity.vpn.VPNActivity;

import ads.manager.AppPrefs;
import app.common.Analytics;
import g.c.BookmarkHelper;
import g.c.BrowserTab;
import g.c.CacheHelper;
import g.c.ClassNames;
import ads.manager.DefaultBrowserUtils;
import ads.manager.EventBusHelper;
import g.c.EventMessage;
import g.c.MultiTabFragment;
import app.common.PopupUtils;
import g.c.ServiceHelper;
import g.c.ServiceManager;
import g.c.SoftKeyboardListener;
import ads.manager.StatusBarUtils;
import g.c.TabManager;
import g.c.TabSwitchFragment;
import ads.manager.ToastUtils;
import ads.manager.UrlUtils;
import g.c.ViewUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.adblockplus.libadblockplus.android.AdBlockListener;
import org.adblockplus.libadblockplus.android.AdblockEngine;
import org.adblockplus.libadblockplus.android.SingleInstanceEngineProvider;
import org.adblockplus.libadblockplus.android.settings.AdblockHelper;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens to its tabs (BrowserTab.Listener), the multi-tab overview (MultiTabFragment.Listener),
 * the VPN service binding (ServiceHelper.ServiceCallback) and the ad-block engine
 * (AdBlockListener). Each of these routes back into the toolbar state kept in this class.
 */
public class NewMainActivity extends BaseActivity implements View.OnClickListener, BrowserTab.Listener, MultiTabFragment.Listener
        , ServiceHelper.ServiceCallback, AdBlockListener {
    /**
     * The views from here down to mIvThumb are filled by ButterKnife.bind in initData, so none of
     * them may be touched before that call. mLlHomeBottom is the bottom bar that the keyboard
     * listener, animateBottomBar and message 2 of mHandler hide and show.
     */
    @BindView(R.id.tv_url_title)
    TextView mTvUrlTitle;
    @BindView(R.id.iv_search)
    ImageView mIvSearch;
    @BindView(R.id.fl_search_url)
    FrameLayout mFlSearchUrl;
    @BindView(R.id.iv_discount_dot)
    ImageView mIvDiscountDot;
    @BindView(R.id.iv_vip)
    ImageView mIvVip;
    @BindView(R.id.iv_download_point)
    ImageView mIvDownloadPoint;
    @BindView(R.id.iv_download_pop)
    ImageView mIvDownloadPop;
    @BindView(R.id.iv_added_point)
    ImageView mIvAddedPoint;
    @BindView(R.id.iv_download)
    ImageView mIvDownload;
    @BindView(R.id.iv_setting)
    ImageView mIvSetting;
    @BindView(R.id.iv_shadow)
    ImageView mIvShadow;
    @BindView(R.id.fl_setting)
    FrameLayout mFlSetting;
    @BindView(R.id.iv_go_back)
    ImageView mIvGoBack;
    @BindView(R.id.iv_home_bottom)
    ImageView mIvHomeBottom;
    @BindView(R.id.fl_home_bottom)
    FrameLayout mFlHomeBottom;
    @BindView(R.id.iv_switch_page)
    ImageView mIvSwitchPage;
    @BindView(R.id.tv_page_count)
    TextView mTvPageCount;
    @BindView(R.id.fl_multi_tabs)
    FrameLayout mFlMultiTabs;
    @BindView(R.id.ll_home_bottom)
    FrameLayout mLlHomeBottom;
    @BindView(R.id.fl_ad_loading)
    FrameLayout mFlAdLoading;
    @BindView(R.id.fl_container)
    FrameLayout mFlContainer;
    @BindView(R.id.iv_bg)
    ImageView mIvBg;
    @BindView(R.id.iv_thumb)
    ImageView mIvThumb;

    /**
     * Set from the Video_TYPE extra in onNewIntent. reportVideoWatch reports it on destroy,
     * together with fromVideo and the seconds elapsed since startTime.
     */
    private String videoType = "";
    private boolean fromVideo = false;
    private FragmentManager fragmentManager;
    /**
     * Wall-clock milliseconds taken when initData ran. showRatingPopup, reportVideoWatch and
     * accumulateBrowseTime each measure this session's length from it.
     */
    private long startTime;
    private String mainPageName = "主界面";
    private boolean urlBarFocused;
    private MultiTabFragment multiTabFragment;
    /**
     * True from switchToMultiTab until onTabSelected or restoreBrowser runs. While it is set, the
     * back key returns to the browser instead of navigating the page.
     */
    private boolean inMultiTab;
    private Dialog homeBottomDialog;
    private View homeBottomView;
    private LinearLayout llBookHistory;
    private ImageView ivAddBook;
    private LinearLayout llDownload;
    private ImageView ivSetting;
    private LinearLayout llVpn;
    private ImageView ivHomeSettingClose;
    private LinearLayout llWebProtect;
    private LinearLayout llRefresh;
    private View downloadPointSettingView;
    private Dialog clearHistoryDialog;
    private RadioButton rbSelect;
    /**
     * Set by the fl_setting click just before the sheet opens. It is true when the current URL is
     * not stored as a bookmark, so addOrRemoveBookmark adds it, and false when it is stored, so it
     * removes it.
     */
    private boolean isBookmarked;
    /**
     * Per-page counters reset in onPageLoadStarted. blockedAdCount grows in onAdBlocked and
     * popupBlockedCount is set by onPopupBlocked; the web-protect entry passes both to
     * BlockActivity.
     */
    private int blockedAdCount = 0, popupBlockedCount = 0;
    private ServiceHelper networkObserver;
    /**
     * Last VPN state reported by the service. It is null until onServiceConnected or
     * onStateChanged arrives, and refreshToolbar treats that the same as not connected.
     */
    private BaseService.State vpnState;
    private PopupWindow mPopupWindow;
    private LinearLayout llHistory;
    private LinearLayout mLlCache;
    private LinearLayout mLlLocation;
    private LinearLayout llCookies;
    private LinearLayout llNotAsk;
    private LinearLayout llClipboard;
    private PopupWindow clearDataPopup;
    private AppCompatCheckBox cbHistory;
    private AppCompatCheckBox cbCache;
    private AppCompatCheckBox cbLocation;
    private AppCompatCheckBox cbCookies;
    private AppCompatCheckBox cbNotAsk;
    private AppCompatCheckBox cbClipboard;
    private TextView mTvCancel;
    private TextView tvExit;
    /**
     * Shows the set-password dialog once onResume posts it. The set button opens
     * GestureLockActivity, adding the LOCK_APP extra when the app-lock preference is on. onDestroy
     * removes it from mHandler and nulls it, and onResume checks for null before posting.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(NewMainActivity.this);
            alertDialogBuilder.setTitle(R.string.set_password)
                    .setMessage(R.string.set_password_desc).setPositiveButton(R.string.set, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Analytics.getInstance(NewMainActivity.this).logUiEvent("设置锁屏弹窗", "点击设置");
                    if (AppPrefs.isLockedForApp(NewMainActivity.this)) {
                        startActivity(new Intent(NewMainActivity.this, GestureLockActivity.class).putExtra("LOCK_APP", "lock_app"));
                    } else {
                        startActivity(new Intent(NewMainActivity.this, GestureLockActivity.class));
                    }
                }
            }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Analytics.getInstance(NewMainActivity.this).logUiEvent("设置锁屏弹窗", "点击取消");
                }
            });
            AlertDialog dialog = alertDialogBuilder.create();
            dialog.show();
            Analytics.getInstance(NewMainActivity.this).logUiEvent("设置锁屏弹窗", "出现");
            // An AlertDialog's buttons exist only after show(), so the negative button is
            // recoloured after the dialog is displayed.
            dialog.getButton(dialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black_80));
            AppPrefs.setLockPopupShown(NewMainActivity.this, false);
        }
    };
    /**
     * Main-thread handler for two messages: 1 re-checks the discount countdown every second, and 2
     * brings the bottom bar back after the keyboard closes. onDestroy nulls the handler, so
     * callers check it first.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    long curTime = System.currentTimeMillis();
                    long lastDiscountTime = AppPrefs.getLastDiscountTime(NewMainActivity.this);
                    // 1000 * 3600 is 3,600,000 ms, one hour. Once that long has passed since the
                    // stored discount time, the dot is hidden and both the code and the time are
                    // cleared; otherwise the check reschedules itself in 1000 ms.
                    // removeCallbacksAndMessages(null) also drops a pending mRunnable or message
                    // 2.
                    if (curTime - lastDiscountTime >= 1000 * 3600) {
                        mHandler.removeCallbacksAndMessages(null);
                        mIvDiscountDot.setVisibility(View.GONE);
                        AppPrefs.setDiscountCode(NewMainActivity.this, "");
                        AppPrefs.setDiscountTime(NewMainActivity.this, -1);
                    } else {
                        mIvDiscountDot.setVisibility(View.VISIBLE);
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
                case 2:
                    // Sent 400 ms after the keyboard hides. It undoes what onKeyboardShown did and
                    // gives the bar focus.
                    mLlHomeBottom.clearAnimation();
                    mLlHomeBottom.setVisibility(View.VISIBLE);
                    mIvShadow.setVisibility(View.VISIBLE);
                    mLlHomeBottom.requestFocus();
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_main;
    }


    /**
     * The order matters. Views are bound and EventBus registered first, and TabManager receives
     * the fragment manager before loadTabs creates the first tab. onNewIntent and
     * updateToolbarState come after loadTabs because both read the current tab. setAdBlockListener
     * makes blocked requests arrive at onAdBlocked.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        Analytics.getInstance(this).logEvent(mainPageName, "");
        EventBusHelper.register(this);
        fragmentManager = this.getSupportFragmentManager();
        TabManager.getInstance().init(fragmentManager, this);
        startTime = System.currentTimeMillis();
        initAdblock();
        AdblockHelper.get().setAdBlockListener(this);
        loadTabs();
        onNewIntent(getIntent());
        initHomeBottomDialog();
        updateToolbarState(this);
        AppPrefs.setPrivacyLockPending(this, false);
        // The thumbnail screenshot is scheduled from the ad callback, so it is taken only after
        // the home-entry ad flow has ended, whether or not an ad showed.
        AdFullControl.HomeEnterFull.showFullAd(new ShowFullAdCallback() {
            @Override
            public void finish(boolean adShowed) {
                cacheTabScreenshot();
            }
        });
        // The bottom bar and its shadow stay hidden while the keyboard is up. Any running bar
        // animation is cleared first so it cannot make the bar visible again.
        SoftKeyboardListener.attach(getWindow().getDecorView(), new SoftKeyboardListener.Callback() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                Log.d("SoftKeyBoardListener", "keyBoardShow");
                mLlHomeBottom.clearAnimation();
                urlBarFocused = true;
                mLlHomeBottom.setVisibility(View.GONE);
                mIvShadow.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                Log.d("SoftKeyBoardListener", "keyBoardHide");
                BrowserTab currentTab = TabManager.getInstance().getCurrentTab();
                // While the tab reports active input, the bar stays hidden; otherwise message 2
                // restores it after 400 ms.
                if (currentTab.isInputActive()) {
                    return;
                }
                if (null != mHandler) {
                    mHandler.sendEmptyMessageDelayed(2, 400);
                }
            }
        });
        // Starts the VPN service manager once per process, pointing it at VPNActivity. It then
        // binds networkObserver so that onServiceConnected and onStateChanged keep vpnState
        // current; onDestroy unbinds it.
        if (ServiceManager.app == null) {
            ServiceManager.start(getApplication(), ClassNames.resolve(VPNActivity.class));
        }
        networkObserver = new ServiceHelper(new Handler(), true);
        networkObserver.bind(this, this);

    }

    private ImageView mIvStar5;
    private EditText etTips;

    /**
     * Shows the rating popup only when rating is enabled, the user has not rated, rating is
     * allowed now, and total browse time passes a configured number of minutes (default "5"). For
     * example, 240,000 ms stored plus a 90,000 ms session gives 330,000 ms, which is above 5 * 60
     * * 1000 = 300,000, so the popup shows. A configured value that is not a number makes
     * Integer.parseInt throw NumberFormatException.
     */
    private void showRatingPopup() {
        if (!AppPrefs.shouldShowRating(this)) return;
        if (AppPrefs.hasRated(this)) return;
        if (!AppPrefs.isRatingAllowed(this)) return;
        String intervalString = AdAppHelper.getInstance(this).getCustomCtrlValue("today_browser_time", "5");
        int interval = Integer.parseInt(intervalString);
        long durationBrowser = AppPrefs.getBrowseTime(this) + System.currentTimeMillis() - startTime;
        if (durationBrowser <= interval * 60 * 1000) return;

        // The popup view is inflated once and reused. Its stars, close, submit and background all
        // route to onClick.
        if (ratingView == null) {
            ratingView = LayoutInflater.from(this).inflate(R.layout.feedback_layout, null, false);
            ratingView.findViewById(R.id.iv_close).setOnClickListener(this);
            ratingView.findViewById(R.id.btn_submit).setOnClickListener(this);
            ratingView.findViewById(R.id.rl_bg).setOnClickListener(this);
            mIvStar1 = ratingView.findViewById(R.id.iv_star1);
            mIvStar2 = ratingView.findViewById(R.id.iv_star2);
            mIvStar3 = ratingView.findViewById(R.id.iv_star3);
            mIvStar4 = ratingView.findViewById(R.id.iv_star4);
            mIvStar5 = ratingView.findViewById(R.id.iv_star5);
            mIvStar1.setOnClickListener(this);
            mIvStar2.setOnClickListener(this);
            mIvStar3.setOnClickListener(this);
            mIvStar4.setOnClickListener(this);
            mIvStar5.setOnClickListener(this);
            etTips = ratingView.findViewById(R.id.et_tips);
            tvThanks = ratingView.findViewById(R.id.tv_thanks);
        }
        // Shown 200 ms later, after any other popup is closed. The show time is stored for the
        // later allowed-now check.
        mIvGoBack.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissPopups();
                Analytics.getInstance(NewMainActivity.this).logUiEvent("好评弹窗", "出现");
                AppPrefs.setLastRatingTime(NewMainActivity.this, System.currentTimeMillis());
                ratingPopup = PopupUtils.showPopupAt(NewMainActivity.this, ratingView, mFlContainer);
            }
        }, 200);
    }


    /**
     * Builds the settings sheet once: a dialog as wide as the screen, pinned to the bottom with a
     * slide-in animation and dismissed by an outside touch. All clicks go to onClick. The protect
     * and add-to-home entries are wired but hidden.
     */
    private void initHomeBottomDialog() {
        homeBottomDialog = new Dialog(this, R.style.dialog);
        homeBottomView = LayoutInflater.from(this).inflate(R.layout.home_bottom_item_merge, null);
        homeBottomDialog.setContentView(homeBottomView);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) homeBottomView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        homeBottomView.setLayoutParams(layoutParams);
        homeBottomDialog.setCanceledOnTouchOutside(true);
        homeBottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        homeBottomDialog.getWindow().setWindowAnimations(R.style.activity_in_from_bottom);
        llBookHistory = homeBottomDialog.findViewById(R.id.book_history);
        ivAddBook = homeBottomDialog.findViewById(R.id.iv_add_book);
        ivVpnState = homeBottomDialog.findViewById(R.id.iv_vpn_state);
        ivBlockTrackStatus = homeBottomDialog.findViewById(R.id.iv_block_track_status);
        homeBottomDialog.findViewById(R.id.add_book).setOnClickListener(this);
        llDownload = homeBottomDialog.findViewById(R.id.download);
        ivSetting = homeBottomDialog.findViewById(R.id.setting);
        llVpn = homeBottomDialog.findViewById(R.id.vpn);
        llWebProtect = homeBottomDialog.findViewById(R.id.web_protect);
        ivHomeSettingClose = homeBottomDialog.findViewById(R.id.iv_home_setting_close);
        homeBottomDialog.findViewById(R.id.iv_close_pop).setOnClickListener(this);
        homeBottomDialog.findViewById(R.id.ll_block_tracker).setOnClickListener(this);
        homeBottomDialog.findViewById(R.id.ll_clean).setOnClickListener(this);
        llRefresh = homeBottomDialog.findViewById(R.id.refresh);
        View llAddHome = homeBottomDialog.findViewById(R.id.ll_add_home);
        downloadPointSettingView = homeBottomDialog.findViewById(R.id.iv_download_point_setting);
        llAddHome.setOnClickListener(this);
        View llProtect = homeBottomDialog.findViewById(R.id.protect);
        llProtect.setOnClickListener(this);
        llProtect.setVisibility(View.GONE);
        llAddHome.setVisibility(View.GONE);
        bindBottomClicks();
    }

    private View ratingView;
    private PopupWindow ratingPopup;
    private ImageView mIvStar1;
    private ImageView mIvStar2;
    private ImageView mIvStar3;
    private ImageView mIvStar4;
    private ImageView ivVpnState, ivBlockTrackStatus;
    private TextView tvThanks;
    /**
     * Star rating used by the submit button. It starts at 4, and each star tap sets it to a value
     * from 1 to 5.
     */
    int count = 4;


    /**
     * Built lazily on the first clean tap. On yes, rbSelect decides whether all tabs are closed;
     * its check state is driven by exitPendingFlag in onClick.
     */
    private void initClearHistoryDialog() {
        View deleteHistory = LayoutInflater.from(this).inflate(R.layout.delete_history_layout, null);
        clearHistoryDialog = new Dialog(this, R.style.dialog);
        clearHistoryDialog.setContentView(deleteHistory);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) deleteHistory.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        deleteHistory.setLayoutParams(layoutParams);
        clearHistoryDialog.setCanceledOnTouchOutside(true);
        clearHistoryDialog.getWindow().setGravity(Gravity.BOTTOM);
        clearHistoryDialog.getWindow().setWindowAnimations(R.style.activity_in_from_bottom);
        rbSelect = clearHistoryDialog.findViewById(R.id.rb_sel);
        rbSelect.setOnClickListener(this);
        rbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {
                if (ischecked) {
                    Analytics.getInstance(NewMainActivity.this).logUiEvent("清除历史弹出弹窗", "点击关闭所有tab");
                } else {
                    Analytics.getInstance(NewMainActivity.this).logUiEvent("清除历史弹出弹窗", "点击不关闭所有tab");
                }
            }
        });
        clearHistoryDialog.findViewById(R.id.tv_cancel_clean_history).setOnClickListener(this);
        clearHistoryDialog.findViewById(R.id.tv_yes).setOnClickListener(this);
    }

    /**
     * Called just before the settings sheet shows. The VPN, tracker and download-dot icons then
     * match vpnState, the tracker preference and downloadDone at that moment.
     */
    private void updateBottomIcons() {
        // Update VPN state icon
        if (vpnState == BaseService.State.Connected) {
            ivVpnState.setImageResource(R.mipmap.toolbar_vpn_sel);
        } else {
            ivVpnState.setImageResource(R.mipmap.toolbar_vpn);
        }

        // Update Tracker block state icon
        if (AppPrefs.isTrackerBlockEnabled(this)) {
            ivBlockTrackStatus.setImageResource(R.mipmap.toolbar_tracker_sel);
        } else {
            ivBlockTrackStatus.setImageResource(R.mipmap.toolbar_tracker);
        }
        if (downloadDone) downloadPointSettingView.setVisibility(View.VISIBLE);
        else downloadPointSettingView.setVisibility(View.GONE);
    }

    private void bindBottomClicks() {
        llBookHistory.setOnClickListener(this);
        ivAddBook.setOnClickListener(this);
        llDownload.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        llVpn.setOnClickListener(this);
        ivHomeSettingClose.setOnClickListener(this);
        llWebProtect.setOnClickListener(this);
        llRefresh.setOnClickListener(this);
    }


    /**
     * Initialises the ad-block helper only once per process and stores its data in the private
     * adblock directory. Both subscription URLs map to the bundled easylist resource, so they can
     * be preloaded without a download. The engine-created listener turns acceptable ads off on
     * each new engine.
     */
    private void initAdblock() {
        if (!AdblockHelper.get().isInit()) {
            String basePath = getDir("adblock", MODE_PRIVATE).getAbsolutePath();
            final String adBlockPrefName = "ADBLOCK";
            Map<String, Integer> resourceUrlMap = new HashMap<>();
            resourceUrlMap.put("https://easylist-downloads.adblockplus.org/easylist.txt", R.raw.easylist);
            resourceUrlMap.put("https://easylist-downloads.adblockplus.org/easylistchina+easylist.txt", R.raw.easylist);
            final String preloadPrefName = "ADBLOCK_PRELOAD";
            AdblockHelper.get().init(this, basePath, true, adBlockPrefName)
                    .preloadSubscriptions(preloadPrefName, resourceUrlMap)
                    .addEngineCreatedListener(engineCreatedListener)
                    .addEngineDisposedListener(engineDisposedListener);
        }
    }

    /**
     * Creates the first tab. Its private flag comes from the stored private-mode setting. The
     * third argument is a list position, as in onModeSwitchRequested; here it is -1.
     */
    private void loadTabs() {
        BrowserTab tab = TabManager.getInstance().createTab(AppPrefs.isPrivateMode(this), false, -1, true);
        tab.setListener(this);
        refreshToolbar();
    }

    /**
     * region EventListener implementations to handle engine creation/destruction
     */
    private final SingleInstanceEngineProvider.EngineCreatedListener engineCreatedListener
            = new SingleInstanceEngineProvider.EngineCreatedListener() {
        @Override
        public void onAdblockEngineCreated(AdblockEngine engine) {
            engine.setAcceptableAdsEnabled(false);
        }
    };

    private final SingleInstanceEngineProvider.EngineDisposedListener engineDisposedListener
            = new SingleInstanceEngineProvider.EngineDisposedListener() {
        @Override
        public void onAdblockEngineDisposed() {
        }
    };

    /**
     * Handles back in priority order: leave the multi-tab view, then bring a hidden bottom bar
     * back, then go back in the tab's history. The exit flow starts only when none of these
     * applies.
     */
    @Override
    public void onBackPressed() {
        if (inMultiTab) {
            restoreBrowser();
            return;
        }
        BrowserTab tab = TabManager.getInstance().getCurrentTab();
        if (bottomHidden) {
            animateBottomBar(true);
            return;
        }
        if (tab.canGoBack()) {
            tab.goBack();
            updateToolbarState(this);
        } else {
            onExitRequested(this);
        }
    }

    /**
     * On finger-down only, the current tab receives the bottom bar view. Returning false lets the
     * same touch continue to the click handler for the button.
     */
    @OnTouch(R.id.iv_switch_page)
    public boolean onViewDown(View v, MotionEvent event) {
        if (v.getId() == R.id.iv_switch_page && event.getAction() == MotionEvent.ACTION_DOWN) {
            TabManager.getInstance().getCurrentTab().setBottomBarView(mLlHomeBottom);
        }
        return false;
    }

    /**
     * Handles toolbar and bottom-bar taps against the tab that is current at tap time. The
     * multi-tab and download branches do their work in the ad callback, so it happens after any ad
     * closes.
     */
    @OnClick({R.id.fl_home_bottom, R.id.fl_multi_tabs, R.id.fl_search_url, R.id.fl_setting, R.id.iv_go_back
            , R.id.iv_vip, R.id.iv_download, R.id.iv_switch_page, R.id.iv_discount_dot})
    public void onViewClicked(View v) {
        BrowserTab currentTab = TabManager.getInstance().getCurrentTab();
        switch (v.getId()) {
            case R.id.fl_search_url:
                if (currentTab.isHomeVisible()) {
                    Analytics.getInstance(this).logUiEvent(mainPageName, "点击搜索按钮");
                } else {
                    urlBarFocused = true;
                    Analytics.getInstance(this).logUiEvent(mainPageName, "点击地址栏");
                }
                currentTab.getWebController().openSearch();
                break;
            case R.id.fl_setting:
                dismissPopups();
                Analytics.getInstance(this).logUiEvent(mainPageName, "点击setting");
                AdFullControl.BottomSettingClickFull.showAd();
                mIvDownloadPoint.setVisibility(View.GONE);
                // Before the sheet opens, the bookmark icon and isBookmarked are set from whether
                // the current URL is stored. isBookmarked true means the next bookmark tap adds
                // the page.
                if (BookmarkHelper.isBookmarked(getContentResolver(), currentTab.getUrl())) {
                    ivAddBook.setImageResource(R.mipmap.toolbar_added);
                    isBookmarked = false;
                } else {
                    ivAddBook.setImageResource(R.mipmap.toolbar_add);
                    isBookmarked = true;
                }
                updateBottomIcons();
                homeBottomDialog.show();
                break;
            case R.id.fl_home_bottom:
                Analytics.getInstance(this).logUiEvent(mainPageName, "点击Home");
                // Going home applies only when the tab has a non-empty URL and is not already
                // showing its home view.
                if (!"".equals(currentTab.getUrl()) && !currentTab.isHomeVisible()) {
                    AdFullControl.BottomClickBackHome.showAd();
                    currentTab.
                            showHome();
                    updateToolbarState(this);
                }
                break;

            case R.id.iv_go_back:
                Analytics.getInstance(this).logUiEvent(mainPageName, "点击back");
                if (currentTab.canGoBack()) {
                    currentTab.goBack();
                    updateToolbarState(this);
                }
                break;
            case R.id.iv_switch_page:
                AdFullControl.EnterMultiTabFull.showFullAd(new ShowFullAdCallback() {
                    @Override
                    public void finish(boolean adShowed) {
                        Analytics.getInstance(NewMainActivity.this).logUiEvent(mainPageName, "点击multiTab");
                        // The tab is paused before the switch so it stays stopped while the
                        // overview shows. onTabSelected or restoreBrowser resumes it.
                        currentTab.onPause();
                        switchToMultiTab();
                    }
                });
                break;
            case R.id.iv_vip:
                Analytics.getInstance(this).logUiEvent(mainPageName, "点击VIP");
                startActivity(new Intent(this, VIPActivity.class));
                break;
            case R.id.iv_discount_dot:
                Analytics.getInstance(this).logUiEvent(mainPageName, "点击折扣按钮");
                startActivity(new Intent(this, VIPDiscount.class));
                break;
            case R.id.iv_download:
                Analytics.getInstance(this).logUiEvent(mainPageName, "点击下载管理");
                // With app lock on and downloads locked, the lock screen opens with the
                // DOWNLOAD_UNLOCK extra instead. Either way, the download dot in the settings
                // sheet is hidden.
                if (AppPrefs.isLockEnabled(this) && AppPrefs.isDownloadLocked(this)) {
                    startActivity(new Intent(this, GestureLockActivity.class).putExtra("DOWNLOAD_UNLOCK", "download_unlock"));
                } else {
                    AdFullControl.DownloadEnterFull.showFullAd(new ShowFullAdCallback() {
                        @Override
                        public void finish(boolean adShowed) {
                            startActivity(new Intent(NewMainActivity.this, DownloadFileActivity.class));
                        }
                    });
                }
                downloadPointSettingView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Syncs the toolbar with the current tab. When the tab reports its home view visible, it hides
     * that view, clears focus, checks the rating popup, and shows the search and VIP icons;
     * otherwise it shows the home button and URL title. The back arrow is tinted full (white or
     * black_80) when the tab can go back and faded (white_aplpha or viewfinder_mask) when it
     * cannot, with the white pair used in private or dark mode.
     */
    public void updateToolbarState(Activity context) {
        BrowserTab currentTab = TabManager.getInstance().getCurrentTab();
        if (currentTab.isHomeVisible()) {
            if (currentTab.isHomeVisible()) {
                currentTab.hideHome();
                currentTab.clearFocus();
                showRatingPopup();
            }
            mFlHomeBottom.setVisibility(View.GONE);
            mIvSearch.setVisibility(View.VISIBLE);
            mTvUrlTitle.setVisibility(View.GONE);
            mIvVip.setVisibility(View.VISIBLE);
            mIvDownload.setVisibility(View.GONE);
        } else {
            mFlHomeBottom.setVisibility(View.VISIBLE);
            mIvSearch.setVisibility(View.GONE);
            mTvUrlTitle.setVisibility(View.VISIBLE);
            mIvVip.setVisibility(View.GONE);
            mIvDownload.setVisibility(View.GONE);
        }
        if (currentTab != null) {
            if (currentTab.canGoBack()) {
                if (AppPrefs.isPrivateMode(context) || AppPrefs.isDarkMode(context)) {
                    ViewUtils.tintIcon(context, mIvGoBack, R.mipmap.icon_arrow_back_2, R.color.white);
                } else {
                    ViewUtils.tintIcon(context, mIvGoBack, R.mipmap.icon_arrow_back_2, R.color.black_80);
                }
            } else {
                if (AppPrefs.isPrivateMode(context) || AppPrefs.isDarkMode(context)) {
                    ViewUtils.tintIcon(context, mIvGoBack, R.mipmap.icon_arrow_back_2, R.color.white_aplpha);
                } else {
                    ViewUtils.tintIcon(context, mIvGoBack, R.mipmap.icon_arrow_back_2, R.color.viewfinder_mask);
                }
            }
        }

    }

    /**
     * Shows the hot-start ad on return to the foreground only when DMiniBrowserApp.appStatus
     * equals 1 and the current URL does not contain youtube. Nothing happens when there is no
     * current tab.
     */
    @Override
    public void onStart() {
        super.onStart();
        BrowserTab currentTab = TabManager.getInstance().getCurrentTab();
        if (currentTab == null) {
            return;
        }
        if (currentTab.getUrl() != null && currentTab.getUrl().contains("youtube")) {
        } else {
            if (DMiniBrowserApp.appStatus == 1) {
                AdFullControl.HotStartFull.showAd();
            }
        }
    }

    /**
     * Waits 1000 ms, captures the screen and stores the capture as the thumbnail for the current
     * mode. createBitmap from (1,1) with width-1 and height-1 drops the first row and column, so a
     * 1080x1920 capture becomes 1079x1919.
     */
    public void cacheTabScreenshot() {
        mLlHomeBottom.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = ViewUtils.captureScreen(NewMainActivity.this);
                if (bitmap != null) {
                    bitmap = Bitmap.createBitmap(bitmap, 1, 1, bitmap.getWidth() - 1, bitmap.getHeight() - 1);
                    if (AppPrefs.isPrivateMode(NewMainActivity.this)) {
                        TabManager.getInstance().setPrivateThumbnail(bitmap);
                    } else {
                        TabManager.getInstance().setNormalThumbnail(bitmap);
                    }
                }
            }
        }, 1000);
    }

    /**
     * Opens the tab overview in two stages. A TabSwitchFragment shows the current tab's snapshot,
     * and when it finishes, a MultiTabFragment replaces it in fl_multi_tabs with a shared-element
     * transition named tab_switch_shared_ plus the tab id. inMultiTab is set first so that back
     * and tab selection know the overview is up.
     */
    private void switchToMultiTab() {
        inMultiTab = true;
        BrowserTab currentTab = TabManager.getInstance().getCurrentTab();
        long start = System.currentTimeMillis();
        Log.d("switchPage", "start = " + start);
        // The snapshot is prepared before the fragment is built, and the two timing logs measure
        // only this step.
        currentTab.prepareSnapshot();
        long end = System.currentTimeMillis();
        Log.d("switchPage", "end = " + (end - start));
        TabSwitchFragment tabSwitchFragment = new TabSwitchFragment();
        tabSwitchFragment.setTab(currentTab);
        tabSwitchFragment.setFinishListener(new TabSwitchFragment.FinishListener() {
            @Override
            public void onFinish() {
                multiTabFragment = new MultiTabFragment();
                multiTabFragment.setListener(NewMainActivity.this);
                multiTabFragment.setAllowEnterTransitionOverlap(true);
                multiTabFragment.setAllowReturnTransitionOverlap(true);
                multiTabFragment.setSharedElementEnterTransition(TransitionInflater.from(NewMainActivity.this).inflateTransition(R.transition.multi_tabs_transition));
                fragmentManager.beginTransaction()
                        .replace(R.id.fl_multi_tabs, multiTabFragment)
                        .addSharedElement(tabSwitchFragment.getView(), "tab_switch_shared_" + currentTab.getTabId())
                        .commit();
            }
        });
        fragmentManager.beginTransaction().replace(R.id.fl_multi_tabs, tabSwitchFragment).commit();
    }

    /**
     * bottomHidden records whether the last animation hid the bar. bottomAnimating blocks new
     * animated changes until the running animation ends.
     */
    private boolean bottomHidden, bottomAnimating;

    /**
     * Slides the bottom bar by animating its bottom margin over 200 ms between 0 and minus its
     * height. With a 150 px bar, hiding runs from 0 to -150 and showing from -150 to 0.
     * bottomHidden is updated when the animation starts, not when it ends, and the discount dot
     * slides along with the bar.
     */
    private void animateBottomBar(boolean show) {
        bottomAnimating = true;
        bottomHidden = !show;
        float size = -mLlHomeBottom.getHeight();
        final RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) mLlHomeBottom.getLayoutParams();
        ValueAnimator animator = new ValueAnimator();
        animator.setDuration(200);
        animator.setFloatValues(show ? size : 0, !show ? size : 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                topParams.setMargins(0, 0, 0, (int) value);
                mLlHomeBottom.setLayoutParams(topParams);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bottomAnimating = false;
            }
        });
        animator.start();
        animateDiscountDot(show);
    }

    /**
     * Slides the discount dot sideways by its own width: out to +width when the bar hides, back to
     * 0 when it shows. Nothing happens while the dot is GONE.
     */
    private void animateDiscountDot(boolean show) {
        if (mIvDiscountDot.getVisibility() == View.GONE) {
            return;
        }

        ObjectAnimator animator;
        if (show) {
            animator = ObjectAnimator.ofFloat(mIvDiscountDot, "translationX", mIvDiscountDot.getWidth(), 0);
        } else {
            animator = ObjectAnimator.ofFloat(mIvDiscountDot, "translationX", 0, mIvDiscountDot.getWidth());
        }
        animator.setDuration(200);
        animator.start();
    }


    /**
     * Leaves the overview for the chosen tab. It may show an ad, removes the overview fragment,
     * makes the tab current with this activity as its listener, then refreshes both toolbar views
     * before resuming the tab.
     */
    @Override
    public void onTabSelected(BrowserTab tab) {
        showExitMultiTabAd(tab);
        fragmentManager.beginTransaction().setCustomAnimations(R.anim.scale_in, R.anim.alpha_out).remove(multiTabFragment).commit();
        inMultiTab = false;
        tab.setListener(this);
        TabManager.getInstance().setCurrentTab(tab);
        refreshToolbar();
        updateToolbarState(this);
        tab.onResume();
    }

    /**
     * Leaves the overview without changing tabs and resumes the tab that was paused on entry.
     * Unlike onTabSelected, it does not call updateToolbarState.
     */
    @Override
    public void restoreBrowser() {
        BrowserTab currentTab = TabManager.getInstance().getCurrentTab();
        showExitMultiTabAd(currentTab);
        fragmentManager.beginTransaction().setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out).remove(multiTabFragment).commit();
        inMultiTab = false;
        refreshToolbar();
        currentTab.onResume();
    }

    /**
     * Applies only while onboarding is not done and the tab has not loaded. If the ad is ready,
     * the loading overlay shows for 500 ms before the ad.
     */
    private void showExitMultiTabAd(BrowserTab currentTab) {
        if (AppPrefs.isOnboardingDone(this) || currentTab.isLoaded()) {
            return;
        }

        if (AdFullControl.ExitMultiTabFull.isAdLoadedStrict()) {
            mFlAdLoading.setVisibility(View.VISIBLE);
            mFlAdLoading.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFlAdLoading.setVisibility(View.GONE);
                    AdFullControl.ExitMultiTabFull.showAd();
                }
            }, 500);
        }
    }

    /**
     * Each new page clears the blocked counts and shows its URL in the title until
     * onPageTitleUpdated replaces it. about:blank switches the tab to its home view.
     */
    @Override
    public void onPageLoadStarted(BrowserTab tab, String url) {
        blockedAdCount = 0;
        popupBlockedCount = 0;
        mTvUrlTitle.setText(url);
        if ("about:blank".equals(url)) {
            TabManager.getInstance().getCurrentTab().showHome();
        }
        updateToolbarState(this);
    }

    /**
     * Animated requests are dropped while an animation is running. Non-animated requests act only
     * when showing: the bar becomes visible and enabled, and a non-animated hide does nothing.
     */
    @Override
    public void onBottomBarChanged(boolean shown, boolean animated) {
        if (animated) {
            if (!bottomAnimating) {
                animateBottomBar(shown);
            }
        } else {
            if (shown) {
                mLlHomeBottom.setVisibility(View.VISIBLE);
                mLlHomeBottom.setEnabled(true);
            }
        }
    }

    private boolean downloadDone = false;

    /**
     * Handles EventBus messages on the main thread by code. 200 marks a finished download and
     * shows the dot, and 300 finishes the activity. 400 loads the stored pending URL, or opens the
     * lock screen when lock is on and that URL is in the locked list; 500 loads the pending URL
     * directly. Other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage mEventMessage) {
        if (mEventMessage.getCode() == 200) {
            mIvDownloadPoint.setVisibility(View.VISIBLE);
            downloadDone = true;
        } else if (mEventMessage.getCode() == 300) {
            finish();
        } else if (mEventMessage.getCode() == 400) {
            BrowserTab tab = TabManager.getInstance().getCurrentTab();
            if (tab != null) {
                String url = AppPrefs.getPendingUrl(this);
                if (AppPrefs.isLockEnabled(this) && AppPrefs.getLockedUrls(this).contains(AppPrefs.getPendingUrl(this))) {
                    startActivity(new Intent(this, GestureLockActivity.class).putExtra("PRIVACY_NET", "book_item").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    AppPrefs.setUrlPending(this, false);
                    tab.loadUrl(url);
                }
            }
        } else if (mEventMessage.getCode() == 500) {
            BrowserTab tab = TabManager.getInstance().getCurrentTab();
            tab.loadUrl(AppPrefs.getPendingUrl(this));
        }
    }

    /**
     * Tears down the tabs and EventBus first, reports video watch time, stores the exit flags and
     * the session's browse time, then unbinds the VPN observer. The VPN service stops unless the
     * keep-alive preference is on. The handler is cleared and nulled last, which is why other code
     * checks mHandler for null.
     */
    @Override
    public void onDestroy() {
        TabManager.getInstance().destroy();
        EventBusHelper.unregister(this);
        reportVideoWatch();
        ViewUtils.cachedBitmap = null;
        AppPrefs.setMainActivityVisible(this, false);
        AppPrefs.setServiceRunning(DMiniBrowserApp.getContext(), true);
        AppPrefs.setCleanExit(this, true);
        accumulateBrowseTime(this, startTime);
        super.onDestroy();
        if (networkObserver != null) {
            // Unbinding errors are swallowed so the rest of the teardown still runs.
            try {
                networkObserver.unbind(this);
            } catch (Exception e) {
            }
        }
        if (!AppPrefs.isVpnKeepAlive(this)) {
            ServiceManager.stop();
        }
        if (null != mHandler) {
            if (null != mRunnable) {
                mHandler.removeCallbacks(mRunnable);
                mHandler.removeCallbacksAndMessages(null);
                mRunnable = null;
            }
            mHandler = null;
        }
    }

    /**
     * Logs the session length in whole seconds against videoType, only once, because fromVideo is
     * cleared first. For example, 95,400 ms since startTime is logged as 95.
     */
    public void reportVideoWatch() {
        if (fromVideo) {
            fromVideo = false;
            Analytics.getInstance(this).logEvent("Firebase消息", videoType, "" + (int) ((System.currentTimeMillis() - startTime) / 1000));
        }
    }

    /**
     * Handles clicks for every view not bound by ButterKnife: the settings sheet, rating popup,
     * clear-history sheet, default-browser prompt and exit popup. Most branches log an event, act,
     * then call dismissPopups.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_sel:
                // The radio button is toggled by hand from exitPendingFlag rather than from its
                // own state, because tapping alone cannot uncheck a RadioButton. exitPendingFlag
                // then mirrors the result, and since the flag starts true, the first tap leaves
                // the button unchecked.
                if (exitPendingFlag) {
                    Analytics.getInstance(this).logEvent("清除历史弹窗", "点击取消选中");
                    rbSelect.setChecked(false);
                } else {
                    Analytics.getInstance(this).logEvent("清除历史弹窗", "点击选中");
                    rbSelect.setChecked(true);
                }
                exitPendingFlag = rbSelect.isChecked();
                break;
            case R.id.book_history:
                Analytics.getInstance(this).logUiEvent("设置弹窗", "点击书签历史");
                if (AppPrefs.isLockEnabled(this) && AppPrefs.isBookmarkLocked(this)) {
                    startActivity(new Intent(this, GestureLockActivity.class).putExtra("BOOK_HISTORY_UNLOCK", "book_history_unlock"));
                } else {
                    AdFullControl.BookmarkHistoryEnterFull.showFullAd(new ShowFullAdCallback() {
                        @Override
                        public void finish(boolean adShowed) {
                            startActivity(new Intent(NewMainActivity.this, BookmarksHistoryActivity.class));
                        }
                    });
                }
                dismissPopups();
                break;
            case R.id.add_book:
            case R.id.iv_add_book:
                Analytics.getInstance(this).logUiEvent("设置弹窗", "点击添加书签");
                dismissPopups();
                addOrRemoveBookmark();
                break;
            case R.id.download:
                Analytics.getInstance(this).logUiEvent("设置弹窗", "点击下载管理");
                if (AppPrefs.isLockEnabled(this) && AppPrefs.isDownloadLocked(this)) {
                    startActivity(new Intent(this, GestureLockActivity.class).putExtra("DOWNLOAD_UNLOCK", "download_unlock"));
                } else {
                    AdFullControl.DownloadEnterFull.showFullAd(new ShowFullAdCallback() {
                        @Override
                        public void finish(boolean adShowed) {
                            startActivity(new Intent(NewMainActivity.this, DownloadFileActivity.class));
                        }
                    });
                }
                // downloadDone and the stored dot preference are cleared whether or not the lock
                // screen was shown.
                downloadDone = false;
                dismissPopups();
                AppPrefs.setDownloadPointVisible(this, false);
                break;
            case R.id.setting:
                Analytics.getInstance(this).logUiEvent("设置弹窗", "点击设置按钮");
                AdFullControl.SettingEnterFull.showFullAd(new ShowFullAdCallback() {
                    @Override
                    public void finish(boolean adShowed) {
                        dismissPopups();
                        startActivity(new Intent(NewMainActivity.this, SettingActivity.class));
                    }
                });
                break;
            case R.id.ll_add_home:
                Analytics.getInstance(this).logUiEvent("设置弹窗", "点击添加到首页");
                TabManager.getInstance().getCurrentTab().addToHome();
                dismissPopups();
                break;
            case R.id.ll_block_tracker:
                Analytics.getInstance(this).logUiEvent("设置弹窗", "点击Adblocker");
                if (AppPrefs.isTrackerBlockEnabled(this)) {
                    AppPrefs.setTrackerBlockEnabled(this, false);
                    ToastUtils.show(this, getResources().getString(R.string.block_trackers) + " " + getResources().getString(R.string.is_close));
                } else {
                    AppPrefs.setTrackerBlockEnabled(this, true);
                    ToastUtils.show(this, getResources().getString(R.string.block_trackers) + " " + getResources().getString(R.string.is_open));
                }
                dismissPopups();
                break;
            case R.id.ll_clean:
                Analytics.getInstance(this).logUiEvent("设置弹窗", "点击clean");
                dismissPopups();
                if (clearHistoryDialog == null) {
                    initClearHistoryDialog();
                }
                clearHistoryDialog.show();
                Analytics.getInstance(this).logUiEvent("清除历史弹窗", "出现");
                break;
            case R.id.protect:
            case R.id.web_protect:
                Analytics.getInstance(this).logUiEvent("设置弹窗", "网络保护点击");
                Log.e("NewMainActivity", "onClick: web_protect");
                BrowserTab currentTab = TabManager.getInstance().getCurrentTab();
                String current_url = currentTab.getUrl();
                Intent intent = new Intent(this, BlockActivity.class);
                intent.putExtra("block_ad_count", blockedAdCount);
                intent.putExtra("auto_jump_count", popupBlockedCount);
                intent.putExtra("current_url", current_url);
                startActivity(intent);
                dismissPopups();
                break;
            case R.id.refresh:
                Analytics.getInstance(this).logUiEvent("设置弹窗", "刷新点击");
                BrowserTab tab = TabManager.getInstance().getCurrentTab();
                // While the home page shows, refresh only closes the sheet.
                if (tab.getWebController().isHomeShowing()) {
                    dismissPopups();
                    return;
                }
                TabManager.getInstance().getCurrentTab().reload();
                dismissPopups();
                break;
            case R.id.rl_bg:
                Analytics.getInstance(this).logUiEvent("好评弹窗", "点击空白");
                break;
            case R.id.iv_star3:
                Analytics.getInstance(this).logUiEvent("好评弹窗", "点击3星");
                // Each star tap fills stars 1 to n, blanks the rest and stores n in count.
                // updateFeedbackInput then shows the text box for 1 to 4 stars, or the thanks text
                // for 5.
                mIvStar1.setImageResource(R.mipmap.feedback_star_sel);
                mIvStar2.setImageResource(R.mipmap.feedback_star_sel);
                mIvStar3.setImageResource(R.mipmap.feedback_star_sel);
                mIvStar4.setImageResource(R.mipmap.feedback_star);
                mIvStar5.setImageResource(R.mipmap.feedback_star);
                count = 3;
                updateFeedbackInput(count);
                break;
            case R.id.iv_star2:
                Analytics.getInstance(this).logUiEvent("好评弹窗", "点击2星");
                mIvStar1.setImageResource(R.mipmap.feedback_star_sel);
                mIvStar2.setImageResource(R.mipmap.feedback_star_sel);
                mIvStar3.setImageResource(R.mipmap.feedback_star);
                mIvStar4.setImageResource(R.mipmap.feedback_star);
                mIvStar5.setImageResource(R.mipmap.feedback_star);
                count = 2;
                updateFeedbackInput(count);
                break;
            case R.id.iv_star1:
                Analytics.getInstance(this).logUiEvent("好评弹窗", "点击1星");
                mIvStar1.setImageResource(R.mipmap.feedback_star_sel);
                mIvStar2.setImageResource(R.mipmap.feedback_star);
                mIvStar3.setImageResource(R.mipmap.feedback_star);
                mIvStar4.setImageResource(R.mipmap.feedback_star);
                mIvStar5.setImageResource(R.mipmap.feedback_star);
                count = 1;
                updateFeedbackInput(count);
                break;
            case R.id.iv_star5:
                Analytics.getInstance(this).logUiEvent("好评弹窗", "点击5星");
                mIvStar1.setImageResource(R.mipmap.feedback_star_sel);
                mIvStar2.setImageResource(R.mipmap.feedback_star_sel);
                mIvStar3.setImageResource(R.mipmap.feedback_star_sel);
                mIvStar4.setImageResource(R.mipmap.feedback_star_sel);
                mIvStar5.setImageResource(R.mipmap.feedback_star_sel);
                count = 5;
                updateFeedbackInput(count);
                break;
            case R.id.iv_star4:
                Analytics.getInstance(this).logUiEvent("好评弹窗", "点击4星");
                mIvStar1.setImageResource(R.mipmap.feedback_star_sel);
                mIvStar2.setImageResource(R.mipmap.feedback_star_sel);
                mIvStar3.setImageResource(R.mipmap.feedback_star_sel);
                mIvStar4.setImageResource(R.mipmap.feedback_star_sel);
                mIvStar5.setImageResource(R.mipmap.feedback_star);
                count = 4;
                updateFeedbackInput(count);
                break;
            case R.id.iv_close:
                Analytics.getInstance(this).logUiEvent("好评弹窗", "点击关闭");
                dismissPopups();
                break;
            case R.id.iv_close_pop:
                Analytics.getInstance(this).logUiEvent("设置弹窗", "点击收起弹窗");
                dismissPopups();
                break;
            case R.id.btn_submit:
                // Submitting records that a rating was given. Five stars opens the store page when
                // a store app is available; any lower count logs the typed feedback and shows a
                // thanks toast.
                AppPrefs.setRatingSubmitted(this, true);
                Analytics.getInstance(this).logUiEventWithValue("好评弹窗", "点击确定", "星星:" + count);
                if (count == 5) {
                    if (ViewUtils.isMarketAvailable(this, getPackageName())) {
                        ViewUtils.openMarket(this, getPackageName());
                    }
                } else {
                    String content = etTips.getText().toString();
                    Analytics.getInstance(this).logUiEventWithValue("好评弹窗", "评论内容", content);
                    ToastUtils.show(this, getResources().getString(R.string.thanks_feedback));
                }
                dismissPopups();
                break;
            case R.id.iv_close_default:
                Analytics.getInstance(this).logEvent("设置默认浏览器dialog界面_点击关闭", "点击关闭");
                AdFullControl.SetDefaultDialogFull.showAd();
                dismissPopups();
                break;
            case R.id.tv_go_set_up:
                Analytics.getInstance(this).logEvent("设置默认浏览器dialog界面_点进设置默认浏览器", "点进设置默认浏览器");
                startActivity(new Intent(NewMainActivity.this, SettingActivity.class).putExtra("SET_UP_BROWSER", "set_up_browser"));
                dismissPopups();
                break;
            case R.id.vpn:
                startActivity(new Intent(this, VPNActivity.class));
                Analytics.getInstance(this).logEvent("设置弹窗", "点击VPN按钮");
                dismissPopups();
                break;
            case R.id.tv_cancel_clean_history:
                Analytics.getInstance(this).logEvent("清除历史弹窗", "点击取消");
                dismissPopups();
                break;
            case R.id.tv_yes:
                Analytics.getInstance(this).logUiEvent("清除历史弹窗", "点击yes");
                // When rbSelect is checked, private mode is switched on and all tabs are closed. A
                // single private tab is then created and given this listener before
                // refreshToolbar. Browsing data is cleared either way.
                if (rbSelect.isChecked()) {
                    AppPrefs.setPrivateMode(this, true);
                    TabManager.getInstance().clearTabs();
                    TabManager.getInstance().createTab(true, false, -1, true).setListener(this);
                    refreshToolbar();
                }
                BookmarkHelper.clearBrowsingData(getContentResolver(), true, false);
                dismissPopups();
                break;
            case R.id.iv_home_setting_close:
                Analytics.getInstance(this).logUiEvent("设置弹窗", "退出程序");
                // With don't-ask set, the privacy-clear screen and the exit flow start after the
                // ad. Otherwise ClearDialogActivity opens with the mActivityTag extra.
                if (AppPrefs.isNotAskAgain(this)) {
                    AdFullControl.ExitPrivacyCleanFull.showFullAd(new ShowFullAdCallback() {
                        @Override
                        public void finish(boolean adShowed) {
                            startActivity(new Intent(NewMainActivity.this, PrivacyClearActivity.class));
                            onExitRequested(NewMainActivity.this);
                            dismissPopups();
                        }
                    });
                } else {
                    startActivity(new Intent(this, ClearDialogActivity.class).putExtra("mActivityTag", "DialogSettingActivity"));
                    dismissPopups();
                }
                break;
            case R.id.iv_his_check:
            case R.id.ll_his:
                Analytics.getInstance(this).logEvent("退出弹窗_", "点击清空历史");
                // The exit-popup checkboxes follow their stored preference, not the view. The box
                // is set to the opposite of the stored flag and then the flag is flipped, so a tap
                // on either the row or the box leaves both matching.
                if (AppPrefs.isHistoryClearChecked(this)) {
                    cbHistory.setChecked(false);
                } else {
                    cbHistory.setChecked(true);
                }
                AppPrefs.setHistoryClearChecked(this, !AppPrefs.isHistoryClearChecked(this));
                break;
            case R.id.iv_cache_check:
            case R.id.ll_cache:
                Analytics.getInstance(this).logEvent("退出弹窗_", "点击清空缓存");
                if (AppPrefs.isCacheClearChecked(this)) {
                    cbCache.setChecked(false);
                } else {
                    cbCache.setChecked(true);
                }
                AppPrefs.setCacheClearChecked(this, !AppPrefs.isCacheClearChecked(this));
                break;
            case R.id.iv_cookies_check:
            case R.id.ll_cookies:
                Analytics.getInstance(this).logEvent("退出弹窗_点击清理Cookies", "点击清理Cookies");
                if (AppPrefs.isCookiesClearChecked(this)) {
                    cbCookies.setChecked(false);
                } else {
                    cbCookies.setChecked(true);
                }
                AppPrefs.setCookiesClearChecked(this, !AppPrefs.isCookiesClearChecked(this));
                break;
            case R.id.iv_clipboard:
            case R.id.ll_clipboard:
                Analytics.getInstance(this).logEvent("退出弹窗_点击清理clipboard", "点击清理clipboard");
                if (AppPrefs.isClipboardClearChecked(this)) {
                    cbClipboard.setChecked(false);
                } else {
                    cbClipboard.setChecked(true);
                }
                AppPrefs.setClipboardClearChecked(this, !AppPrefs.isClipboardClearChecked(this));
                break;
            case R.id.iv_not_ask_check:
            case R.id.ll_not_ask:
                Analytics.getInstance(this).logEvent("退出弹窗_点击不再询问", "点击不再询问");
                if (AppPrefs.isNotAskAgain(this)) {
                    cbNotAsk.setChecked(false);
                } else {
                    cbNotAsk.setChecked(true);
                }
                AppPrefs.setNotAskAgain(this, !AppPrefs.isNotAskAgain(this));
                break;
            case R.id.iv_location_info:
            case R.id.ll_location:
                Analytics.getInstance(this).logEvent("退出弹窗_点击清空位置信息", "点击清空位置信息");
                if (AppPrefs.isLocationClearChecked(this)) {
                    cbLocation.setChecked(false);
                } else {
                    cbLocation.setChecked(true);
                }
                AppPrefs.setLocationClearChecked(this, !AppPrefs.isLocationClearChecked(this));
                break;
            case R.id.tv_cancel:
                Analytics.getInstance(this).logEvent("退出弹窗_点击取消", "点击取消");
                AdFullControl.ExitPrivacyCleanFull.showAd();
                dismissPopups();
                break;
            case R.id.tv_exit:
                Analytics.getInstance(this).logEvent("退出弹窗_点击EXIT", "点击EXIT");
                // Only the history, cache, location and cookies flags choose the path. With all
                // four off, code 300 is posted at once; otherwise the privacy-clear screen starts
                // and 300 is posted after the ad. finish() runs immediately in both cases.
                if (!AppPrefs.isHistoryClearChecked(this) && !AppPrefs.isCacheClearChecked(this) && !AppPrefs.isLocationClearChecked(this) && !AppPrefs.isCookiesClearChecked(this)) {
                    EventBusHelper.post(new EventMessage<>(300));
                } else {
                    AdFullControl.ExitPrivacyCleanFull.showFullAd(new ShowFullAdCallback() {
                        @Override
                        public void finish(boolean adShowed) {
                            startActivity(new Intent(NewMainActivity.this, PrivacyClearActivity.class));
                            EventBusHelper.post(new EventMessage<>(300));
                        }
                    });
                }
                finish();
                break;
        }
    }

    /**
     * Adds or removes a bookmark depending on isBookmarked, and only one branch can run per call.
     * When isBookmarked is true and the tab is on a titled page, the page is added, and the added
     * popup shows and is hidden after 1000 ms. When isBookmarked is false and the URL is
     * non-empty, the bookmark is removed and isBookmarked goes back to true. A home view or empty
     * title with isBookmarked true does nothing.
     */
    private void addOrRemoveBookmark() {
        BrowserTab currentTab = TabManager.getInstance().getCurrentTab();
        if (!currentTab.isHomeVisible() && !TextUtils.isEmpty(currentTab.getTitle()) && isBookmarked) {
            Analytics.getInstance(this).logEvent("添加成书签的网址", "");
            BookmarkHelper.addBookmark(getContentResolver(), -1, 0, currentTab.getTitle(), currentTab.getUrl(), true);
            try {
                // A failure showing the popup is caught, and the bookmark already written stays.
                mPopupWindow = PopupUtils.showAddBookmarkPopup(this, mFlHomeBottom);
                ivAddBook.setImageResource(R.mipmap.toolbar_added);
            } catch (Exception e) {
                e.printStackTrace();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PopupUtils.hideAddBookmarkPopup();
                }
            }, 1000);
        }
        if (!TextUtils.isEmpty(currentTab.getUrl()) && !isBookmarked) {
            Analytics.getInstance(this).logEvent("取消书签的网址", "");
            BookmarkHelper.removeBookmark(getContentResolver(), currentTab.getUrl());
            ivAddBook.setImageResource(R.mipmap.toolbar_add);
            isBookmarked = true;
        }
    }

    /**
     * Closes each popup or dialog that is currently showing and clears the feedback text. The
     * keyboard is hidden only when the rating popup was open, since it holds the only text field
     * here.
     */
    private void dismissPopups() {
        if (null != mPopupWindow && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        if (ratingPopup != null && ratingPopup.isShowing()) {
            ratingPopup.dismiss();
            hideKeyboard();
        }
        if (homeBottomDialog != null && homeBottomDialog.isShowing()) {
            homeBottomDialog.dismiss();
        }
        if (clearHistoryDialog != null && clearHistoryDialog.isShowing()) {
            clearHistoryDialog.dismiss();
        }
        if (clearDataPopup != null && clearDataPopup.isShowing()) {
            clearDataPopup.dismiss();
        }
        if (etTips != null) {
            etTips.setText("");
        }
    }

    private void hideKeyboard() {
        try {
            if (etTips != null) etTips.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            // etTips supplies the window token. Any failure here is swallowed, leaving the
            // keyboard as it was.
            imm.hideSoftInputFromWindow(etTips.getWindowToken(), 0);
        } catch (Exception ignored) {
        }
    }

    /**
     * exitPending marks a first back press in don't-ask mode, and a Timer clears it 2000 ms later
     * on the timer's own thread. exitPendingFlag mirrors rbSelect for the clear-history sheet.
     */
    private Boolean exitPending = false;
    private boolean exitPendingFlag = true;

    /**
     * The default-browser prompt comes first: it shows, and the method returns, when the app is
     * not marked as default and the system default browser package is empty or belongs to another
     * app. Otherwise, with don't-ask set, a first call shows a press-again toast, and a second
     * call within 2000 ms runs the ad, starts PrivacyClearActivity with request code 88 and
     * finishes. Without don't-ask, the clear-data popup shows centred over the container.
     */
    protected void onExitRequested(final Activity context) {
        boolean shouldPromptSetDefault = !AppPrefs.isDefaultBrowserSet(context) &&
                (TextUtils.isEmpty(DefaultBrowserUtils.getDefaultBrowserPackage(context))
                        || (!TextUtils.isEmpty(DefaultBrowserUtils.getDefaultBrowserPackage(context))
                        && !DefaultBrowserUtils.getDefaultBrowserPackage(context).equals(getPackageName())));

        if (shouldPromptSetDefault) {
            showSetDefaultPopup();
            AppPrefs.setDefaultPromptShown(this, true);
            return;
        }

        if (AppPrefs.isNotAskAgain(this)) {
            if (!exitPending) {
                exitPending = true;
                ToastUtils.showRes(this, R.string.press_again_exit);
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            } else {
                AdFullControl.ExitPrivacyCleanFull.showFullAd(new ShowFullAdCallback() {
                    @Override
                    public void finish(boolean adShowed) {
                        startActivityForResult(new Intent(context, PrivacyClearActivity.class), 88);
                        NewMainActivity.this.finish();
                    }
                });
            }
        } else {
            if (clearDataPopup == null) {
                initClearPopup();
            }
            clearDataPopup.showAtLocation(mFlContainer, Gravity.CENTER, 0, 0);
            Analytics.getInstance(this).logUiEvent(mainPageName, "退出弹窗出现");
        }
    }


    /**
     * Inflates a fresh prompt view each time and keeps the popup in mPopupWindow so dismissPopups
     * can close it.
     */
    private void showSetDefaultPopup() {
        Analytics.getInstance(this).logUiEvent(mainPageName, "设置默认浏览器dialog界面出现");
        View view = LayoutInflater.from(this).inflate(R.layout.activity_set_default_dialog_layout, null);
        mPopupWindow = PopupUtils.showDefaultBrowserPopup(this, view, mFlContainer);
        view.findViewById(R.id.iv_close_default).setOnClickListener(this);
        view.findViewById(R.id.tv_go_set_up).setOnClickListener(this);
    }

    /**
     * Built on the first exit without don't-ask. All rows and checkboxes route to onClick, and the
     * history, cache, location, cookies and clipboard boxes start from their stored flags.
     */
    private void initClearPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_clear_dialog_layout, null);
        clearDataPopup = PopupUtils.showClearDataPopup(this, view, mFlContainer);
        llHistory = (LinearLayout) view.findViewById(R.id.ll_his);
        mLlCache = (LinearLayout) view.findViewById(R.id.ll_cache);
        mLlLocation = (LinearLayout) view.findViewById(R.id.ll_location);
        llCookies = (LinearLayout) view.findViewById(R.id.ll_cookies);
        llNotAsk = (LinearLayout) view.findViewById(R.id.ll_not_ask);
        llClipboard = (LinearLayout) view.findViewById(R.id.ll_clipboard);
        cbHistory = (AppCompatCheckBox) view.findViewById(R.id.iv_his_check);
        cbCache = (AppCompatCheckBox) view.findViewById(R.id.iv_cache_check);
        cbLocation = (AppCompatCheckBox) view.findViewById(R.id.iv_location_info);
        cbCookies = (AppCompatCheckBox) view.findViewById(R.id.iv_cookies_check);
        cbNotAsk = (AppCompatCheckBox) view.findViewById(R.id.iv_not_ask_check);
        cbClipboard = (AppCompatCheckBox) view.findViewById(R.id.iv_clipboard);
        mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvExit = (TextView) view.findViewById(R.id.tv_exit);

        llHistory.setOnClickListener(this);
        mLlCache.setOnClickListener(this);
        mLlLocation.setOnClickListener(this);
        llCookies.setOnClickListener(this);
        llNotAsk.setOnClickListener(this);
        llClipboard.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        tvExit.setOnClickListener(this);
        cbNotAsk.setOnClickListener(this);
        cbHistory.setOnClickListener(this);
        cbCache.setOnClickListener(this);
        cbLocation.setOnClickListener(this);
        cbCookies.setOnClickListener(this);
        cbNotAsk.setOnClickListener(this);
        cbClipboard.setOnClickListener(this);
        if (AppPrefs.isHistoryClearChecked(this)) {
            cbHistory.setChecked(true);
        } else {
            cbHistory.setChecked(false);
        }

        if (AppPrefs.isCacheClearChecked(this)) {
            cbCache.setChecked(true);
        } else {
            cbCache.setChecked(false);
        }

        if (AppPrefs.isLocationClearChecked(this)) {
            cbLocation.setChecked(true);
        } else {
            cbLocation.setChecked(false);
        }

        if (AppPrefs.isCookiesClearChecked(this)) {
            cbCookies.setChecked(true);
        } else {
            cbCookies.setChecked(false);
        }

        if (AppPrefs.isClipboardClearChecked(this)) {
            cbClipboard.setChecked(true);
        } else {
            cbClipboard.setChecked(false);
        }

    }


    /**
     * Called from initData with the launch intent as well as for later intents, so the launch
     * count grows in both cases. At most one of the Splash, shared-text or notification branches
     * runs; the Video_URL and ACTION_VIEW checks run separately after it. URL loads wait 500 ms
     * and target the tab that was current when the intent arrived.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ViewUtils.injectScript(this, "autofillpassword.js");
        if (!AppPrefs.isOnboardingDone(this)) {
            CacheHelper.getInstance().clearCache();
        }
        AppPrefs.incrementLaunchCount(this);
        if (intent != null && intent.hasExtra("Splash")) {
            String url = intent.getStringExtra("Splash");
            // The extra is removed so the same URL is not loaded again if this intent is handled a
            // second time.
            intent.removeExtra("Splash");
            loadSplashUrl(url);
        } else if (intent != null && Intent.ACTION_SEND.equals(intent.getAction()) && intent.getType() != null) {
            if ("text/plain".equals(intent.getType())) {
                String url = intent.getStringExtra(Intent.EXTRA_TEXT);
                url = UrlUtils.processUrl(this, url, "");
                final String finalUrl = url;
                final BrowserTab browserTab = TabManager.getInstance().getCurrentTab();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            browserTab.loadUrl(finalUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);
            }
        } else if (intent != null && intent.hasExtra("from")) {//消息通知
            String from = intent.getStringExtra("from");
            // Each notification source only logs its own event, except the download one, which
            // also opens DownloadFileActivity.
            if ("8_notification".equals(from)) {
                Analytics.getInstance(this).logEvent("8点通知_点击", "");
            } else if ("12_notification".equals(from)) {
                Analytics.getInstance(this).logEvent("12点通知_点击", "");
            } else if ("20_notification".equals(from)) {
                Analytics.getInstance(this).logEvent("20点通知_点击", "");
            } else if ("download_notificaiton".equals(from)) {
                Analytics.getInstance(this).logEvent("下载完成通知_点击", "");
                startActivity(new Intent(this, DownloadFileActivity.class));
            }
        }
        if (intent != null && intent.hasExtra("Video_URL")) {
            String videoUrl = intent.getStringExtra("Video_URL");
            if (!TextUtils.isEmpty(videoUrl)) {
                final BrowserTab browserTab = TabManager.getInstance().getCurrentTab();
                final String finalVideoUrl = videoUrl;
                mLlHomeBottom.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        browserTab.loadUrl(finalVideoUrl);
                    }
                }, 500);
                fromVideo = true;
            }
            // videoType is read whenever Video_URL is present, even when the URL is empty, but
            // fromVideo is set only for a non-empty URL.
            videoType = intent.getStringExtra("Video_TYPE");
        }
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW) && intent.getDataString() != null) {
            Analytics.getInstance(this).logEvent("主页面_外部点击进入的网址", "外部点击进入的网址");
            final BrowserTab browserTab = TabManager.getInstance().getCurrentTab();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        browserTab.loadUrl(intent.getDataString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        }

    }

    /**
     * Does nothing for an empty URL or when no tab is current.
     */
    protected void loadSplashUrl(String url) {
        BrowserTab currentTab = TabManager.getInstance().getCurrentTab();

        if (!TextUtils.isEmpty(url) && currentTab != null) {
            Analytics.getInstance(this).logEvent("手势页面引导动画", "网址加载");
            currentTab.loadUrl(UrlUtils.processUrl(this, url, ""));
        }
    }

    /**
     * Each resume refreshes the toolbar, asks the tab's web controller to show its ad, and
     * restarts the discount countdown if the stored time falls within the last hour. When a lock
     * of type 1 is set, it posts the lock dialog 1000 ms later. A stored time of -1 puts curTime
     * minus it well past an hour, so the dot is hidden and the code cleared again.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshToolbar();
        BrowserTab currentTab = TabManager.getInstance().getCurrentTab();
        if (null != currentTab) {
            currentTab.getWebController().showAd();
        }
        long curTime = System.currentTimeMillis();
        long lastDiscountTime = AppPrefs.getLastDiscountTime(NewMainActivity.this);
        if (curTime - lastDiscountTime <= 1000 * 3600) {
            mIvDiscountDot.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessageDelayed(1, 1000);
        } else {
            AppPrefs.setDiscountTime(this, -1);
            AppPrefs.setDiscountCode(this, "");
            mIvDiscountDot.setVisibility(View.GONE);
        }
        if (AppPrefs.isLockSet(this) && AppPrefs.getLockType(this) == 1 && mRunnable != null) {
            mHandler.postDelayed(mRunnable, 1000);
        }
    }

    /**
     * Recolours the toolbar from the current tab and theme. Private tabs or dark mode get the dark
     * icons and the private tab count; otherwise it uses the light icons and the normal tab count.
     * The status bar takes the VPN colour whenever vpnState is Connected. It returns early before
     * binding or when there is no tab.
     */
    public void refreshToolbar() {
        BrowserTab currentTab = TabManager.getInstance().getCurrentTab();
        if (currentTab == null || mTvPageCount == null) {
            return;
        }
        if (currentTab.isPrivate() || AppPrefs.isDarkMode(this)) {
            mTvPageCount.setText("" + TabManager.getInstance().getPrivateTabCount());
            mTvPageCount.setTextColor(getResources().getColor(R.color.white));
            mIvSwitchPage.setImageResource(R.mipmap.icon_multipul);
            mIvHomeBottom.setImageResource(R.mipmap.private_page);
            mIvSetting.setImageResource(R.mipmap.icon_private_menu);
            mLlHomeBottom.setBackgroundColor(getResources().getColor(R.color.tabcolor));
            mIvDownload.setImageResource(R.mipmap.tabbar_dwon_w);
            mIvVip.setImageResource(R.mipmap.toolbar_vip);
            if (vpnState == BaseService.State.Connected) {
                StatusBarUtils.setColor(this, getResources().getColor(R.color.vpn_status));
            } else
                StatusBarUtils.setColor(this, getResources().getColor(R.color.baccolor));
            ViewUtils.tintIcon(this, mIvGoBack, R.mipmap.icon_arrow_back_2, R.color.white_aplpha);
        } else {
            mTvPageCount.setText("" + TabManager.getInstance().getTabCount());
            mTvPageCount.setTextColor(getResources().getColor(R.color.baccolor));
            mLlHomeBottom.setBackgroundColor(getResources().getColor(R.color.white));
            mIvHomeBottom.setImageResource(R.mipmap.ic_home);
            mIvSetting.setImageResource(R.mipmap.ic_setting);
            mIvSwitchPage.setImageResource(R.mipmap.ic_page);
            mIvDownload.setImageResource(R.mipmap.toolbar_download);
            mIvVip.setImageResource(R.mipmap.toolbar_vip_b);
            if (vpnState == BaseService.State.Connected) {
                StatusBarUtils.setColor(this, getResources().getColor(R.color.vpn_status));
            } else
                StatusBarUtils.setColor(this, getResources().getColor(R.color.white));
            ViewUtils.tintIcon(this, mIvGoBack, R.mipmap.icon_arrow_back_2, R.color.viewfinder_mask);
        }
    }

    /**
     * Only Connected and Stopped trigger a redraw. Other states just update vpnState for the next
     * refreshToolbar.
     */
    @Override
    public void onStateChanged(BaseService.State state, String profileName, String msg) {
        vpnState = state;
        if (state == BaseService.State.Connected) {
            onVpnConnected();
        } else if (state == BaseService.State.Stopped) {
            onVpnDisconnected();
        }
    }

    /** A connected VPN colours the status bar (refreshToolbar reads vpnState). */
    private void onVpnConnected() {
        refreshToolbar();
    }

    private void onVpnDisconnected() {
        refreshToolbar();
    }

    /**
     * Maps the integer state read on binding to the enum. Values outside 0 to 4, or any exception
     * from the call, leave vpnState unchanged.
     */
    @Override
    public void onServiceConnected(IShadowsocksService service) {
        try {
            int state = service.getState();
            switch (state) {
                case 0://Idle
                    vpnState = BaseService.State.Idle;
                    break;
                case 1://Connecting
                    vpnState = BaseService.State.Connecting;
                    break;
                case 2://Connected
                    vpnState = BaseService.State.Connected;
                    onVpnConnected();
                    break;
                case 3://Stopping
                    vpnState = BaseService.State.Stopping;
                    break;
                case 4://Stopped
                    vpnState = BaseService.State.Stopped;
                    onVpnDisconnected();
                    break;
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onServiceStarted() {

    }

    @Override
    public void onServiceStopped() {

    }

    @Override
    public void trafficUpdated(long profileId, TrafficStats stats) {

    }

    @Override
    public void trafficPersisted(long profileId) {

    }

    /**
     * Counts blocked requests for the page in view; onPageLoadStarted resets the count.
     */
    @Override
    public void onAdBlocked(String url) {
        blockedAdCount++;
    }

    @Override
    public void onRefreshRequested() {
        refreshToolbar();
    }

    @Override
    public void onPageTitleUpdated(BrowserTab tab, String title) {
        mTvUrlTitle.setText(title);
    }

    private Bitmap pageScreenshot, tabThumbnail;

    /**
     * Switches between private and normal browsing. The current screen is saved as this mode's
     * thumbnail and the flip animation starts. A tab of the opposite mode is then created at the
     * current tab's index and made current, and the old tab is closed only after that. Finally the
     * private-mode preference flips and the toolbar is recoloured for the new mode.
     */
    @Override
    public void onModeSwitchRequested() {
        pageScreenshot = ViewUtils.captureScreen(this);
        if (pageScreenshot != null) {
            if (AppPrefs.isPrivateMode(this)) {
                TabManager.getInstance().setPrivateThumbnail(pageScreenshot);
            } else {
                TabManager.getInstance().setNormalThumbnail(pageScreenshot);
            }
        }
        if (AppPrefs.isPrivateMode(this)) {
            tabThumbnail = TabManager.getInstance().getPrivateThumbnail();
        } else {
            tabThumbnail = TabManager.getInstance().getNormalThumbnail();
        }
        animateThumbFlip(pageScreenshot, tabThumbnail);
        // Set right after the flip starts, on the same view the flip animators target.
        setThumbCameraDistance();
        BrowserTab currentTab = TabManager.getInstance().getCurrentTab();
        int index = TabManager.getInstance().getTabs().indexOf(currentTab);
        BrowserTab newTab = TabManager.getInstance().createTab(!AppPrefs.isPrivateMode(this), false, index, false);
        TabManager.getInstance().setCurrentTab(newTab);
        newTab.setListener(this);
        TabManager.getInstance().closeTab(currentTab);
        AppPrefs.setPrivateMode(this, !AppPrefs.isPrivateMode(this));
        refreshToolbar();
    }

    /**
     * Shows the screenshot over a background and flips it out, swaps in thumbBitmap when the first
     * flip ends, then flips it back in and hides both views at the end. The two animators come
     * from animator resources and are chained through their end listeners.
     */
    private void animateThumbFlip(final Bitmap pageScreenShot, final Bitmap thumbBitmap) {
        mIvThumb.setImageBitmap(pageScreenShot);
        mIvBg.setVisibility(View.VISIBLE);
        mIvThumb.setVisibility(View.VISIBLE);
        final AnimatorSet cardFlipOut = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.card_flip_left_out);
        final AnimatorSet flipInAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.card_flip_left_in);
        cardFlipOut.setTarget(mIvThumb);
        flipInAnimator.setTarget(mIvThumb);

        cardFlipOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mIvThumb.setImageBitmap(thumbBitmap);
                flipInAnimator.start();
            }
        });
        flipInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mIvThumb.setVisibility(View.GONE);
                mIvBg.setVisibility(View.GONE);
            }
        });
        cardFlipOut.start();
    }

    /**
     * Scales the camera distance with screen density so the flip's perspective looks alike across
     * screens; density 2.0 gives 2.0 * 16000 = 32,000.
     */
    private void setThumbCameraDistance() {
        float scale = getResources().getDisplayMetrics().density * 16000;
        mIvThumb.setCameraDistance(scale);

    }

    /**
     * Sets the value instead of counting: any blocked popup on the page makes it 1 until the next
     * page load.
     */
    @Override
    public void onPopupBlocked(String url) {
        popupBlockedCount = 1;
    }

    /**
     * Shows the feedback box for 1 to 4 stars and the thanks text for 5. It does nothing before
     * the rating view has been built.
     */
    public void updateFeedbackInput(int starsCount) {
        if (etTips == null || tvThanks == null) return;
        if (starsCount <= 4) {
            etTips.setVisibility(View.VISIBLE);
            tvThanks.setVisibility(View.GONE);
        } else {
            etTips.setVisibility(View.GONE);
            tvThanks.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds this session's length to the stored browse time, then saves and returns the total. With
     * 200,000 ms stored and a 150,000 ms session, the total is 350,000, past 1000 * 60 * 5 =
     * 300,000, so the five-minute event is logged. A startTime of 0 skips the event but still
     * stores the sum.
     */
    protected long accumulateBrowseTime(Activity context, long startTime) {
        long durationBrowser = System.currentTimeMillis() - startTime;
        long browseTime = AppPrefs.getBrowseTime(context) + durationBrowser;
        if (startTime > 0 && browseTime >= 1000 * 60 * 5) {
            Analytics.getInstance(this).logEvent("一天浏览超过5分钟", "广告投放统计");
            Log.e("AAA", "getDurationBrowser: ------->");
        }
        AppPrefs.setBrowseTime(context, browseTime);
        return browseTime;
    }

}
