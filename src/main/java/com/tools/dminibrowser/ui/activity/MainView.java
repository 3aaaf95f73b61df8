/*
 * Holds the browser screen's shared state and the UI logic a subclass activity uses. Static lists
 * keep each tab's fragment, title and snapshot, with a separate set for private mode, and each
 * method picks the set by calling AppPrefs.isPrivacyMode. A URL from the gesture screen or a
 * notification first sets the shared AgentWebFragment flags, then goes to the current fragment's
 * loader, and then the toolbar, progress and title views switch to web mode. showHomePage reverses
 * that and reloads cached weather. Tint helpers choose colours from private or night mode and from
 * WebView history, and the remaining methods handle back-press exit, animations, and launch and
 * browsing-time counters kept in preferences.
 */
package com.tools.dminibrowser.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.HomeRecommendAdapter;
import com.tools.dminibrowser.adapter.NewsPagerAdapter;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.model.GestureLockModel;
import com.tools.dminibrowser.model.WeatherDataBean;
import com.tools.dminibrowser.ui.activity.clear.ClearDialogActivity;
import com.tools.dminibrowser.ui.activity.clear.PrivacyClearActivity;
import com.tools.dminibrowser.ui.activity.lock.GestureLockActivity;
import com.tools.dminibrowser.ui.activity.multab.MultiTabActivity;
import com.tools.dminibrowser.ui.activity.setting.SetDefaultBrowserDialogActivity;
import com.tools.dminibrowser.ui.fragment.AgentWebFragment;
import com.tools.dminibrowser.ui.fragment.NewsFragment;
import com.tools.dminibrowser.ui.views.GestureImageView;
import com.tools.dminibrowser.ui.views.HorizontalProgressBarWithNumber;
import com.tools.dminibrowser.ui.views.NewsViewPager;

import ads.manager.StatusBarUtils;
import ads.manager.ConfigEvent;
import ads.manager.EventBusHelper;
import ads.manager.AppPrefs;
import ads.manager.WeatherPrefs;
import ads.manager.FileUtil;
import ads.manager.AnalyticsHelper;
import ads.manager.UrlUtils;
import ads.manager.ScreenUtils;
import ads.manager.ToastUtils;
import ads.manager.CircleRotateAnimation;
import ads.manager.BrowserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面逻辑抽离类
 */
public abstract class MainView extends BaseActivity {

    /**
     * Static, so other classes can reach it. It is assigned in initHomeTab, and
     * showActiveTabFragment uses it without a check, so it must be set before that method runs.
     */
    public static FragmentManager mFragmentManager;

    /**
     * Starts at 3. loadAdTimeConfig replaces it with the remote "second_full_time" value, or with
     * 3 again when that value is not an integer.
     */
    public static int secondFullTime = 3;
    public static String shortUrl = "";
    /**
     * Normal-mode tabs. initHomeTab keeps tabBitmaps in step with this list at index 0, and
     * collectTabTitles rebuilds tabTitles from it. These lists are static, so they outlive any one
     * activity instance.
     */
    public static List<AgentWebFragment> tabFragments = new ArrayList<>();
    /**
     * Private-mode counterparts, used in place of the lists above whenever AppPrefs.isPrivacyMode
     * is true. initHomeTab clears only the set that belongs to the current mode.
     */
    public static List<AgentWebFragment> privateTabFragments = new ArrayList<>();
    public static List<String> tabTitles = new ArrayList<>();
    public static List<String> privateTabTitles = new ArrayList<>();
    public static List<Bitmap> tabBitmaps = new ArrayList<>();
    public static List<Bitmap> privateTabBitmaps = new ArrayList<>();
    /**
     * Flag for exiting on a double press. The first back press sets it, and a Timer thread resets
     * it to false 2000 ms later, so a second press inside that window takes the clear-and-finish
     * path.
     */
    private static Boolean exitPressed = false;
    protected ImageView protectedIcon;
    protected List<NewsFragment> newsFragments;
    protected NewsPagerAdapter newsPagerAdapter;
    //是否已开始加载网址
    protected boolean urlLoaded = false;
    protected long startTime = 0;
    FrameLayout bottomSheetContainer;
    List<GestureLockModel> gestureLockModels;
    EditText urlInput;
    FrameLayout tabContainer;
    ImageView refreshButton;
    TextView tabHintText;
    ImageView tabIcon;
    RecyclerView recommendRecyclerView;
    ImageView topIcon;
    ImageView backButton;
    ImageView forwardButton;
    ImageView closeButton;
    ImageView homeButton;
    FrameLayout gestureLayout;
    GestureImageView gestureImageView;
    ImageView homeTipImage;
    ImageView extraIcon;
    ImageView tabsIcon;
    ImageView settingButton;
    FrameLayout menuLayout;
    FrameLayout sheetLayout;
    TextView tabCountText;
    /**
     * 多标签打开窗口数量
     */
    TextView tabCountAltText;
    LinearLayout urlBarLayout;
    LinearLayout toolbarLayout;
    FrameLayout webContainer;
    ImageView homeLogo;
    ImageView rotatingIcon;
    CoordinatorLayout homeLayout;
    CoordinatorLayout coordinatorLayout;
    String mUrl;
    ImageView transitionIcon;
    String pendingUrl;
    View unusedView;
    String currentUrl;
    int[] locationArray;
    LinearLayout bottomBarLayout;
    ImageView bottomIcon;
    FrameLayout bottomContainer;
    ImageView bottomImage;
    /**
     * Pivot of the logo rotation, in pixels. startIconRotation sets it to half the icon's size, or
     * to 23 dp and 40 dp when the icon has not been measured yet.
     */
    float iconCenterX;
    float iconCenterY;
    CircleRotateAnimation rotateAnimation;
    /**
     * When this is null the logo turns only once, because the animation end listener can schedule
     * the next turn only through this handler.
     */
    Handler animHandler;
    LinearLayout savingTipLayout;
    TextView savingTipText;
    FrameLayout overlayLayout;
    FrameLayout dimLayout;
    FrameLayout footerLayout;
    LinearLayout weatherContainer;
    TextView weatherTitleText;
    TextView temperatureText;
    /**
     * 天气相关
     */
    TextView locationText;
    ImageView weatherIcon;
    ImageView weatherExtraIcon;
    String emptyString = "";
    /**
     * Last weather data that parsed. It is kept between calls, so if a later JSON parse fails, the
     * earlier value stays in place.
     */
    private WeatherDataBean weatherData;
    LinearLayout weatherLayout;
    HorizontalProgressBarWithNumber progressBar;
    FrameLayout progressContainer;

    FrameLayout newsContainer;
    ImageView menuIconLeft;
    ImageView menuIconRight;
    LinearLayout recommendLayout;
    BottomSheetBehavior bottomSheetBehavior;
    LinearLayout newsLayout;
    TabLayout tabLayout;
    NewsViewPager newsViewPager;
    TextView newsTitleText;
    LinearLayout.LayoutParams layoutParams;
    HomeRecommendAdapter recommendAdapter;
    /**
     * The tab that URLs load into and that navigation tints are based on; initHomeTab creates it
     * as the home tab.
     */
    AgentWebFragment currentFragment;
    FrameLayout mFlTop;
    MainActivity.LocalReceiver localReceiver;
    PopupWindow mPopupWindow;
    PopupWindow popupWindowAlt;
    /**
     * True while the refresh button shows the close icon. toggleRefreshStop reads it to decide
     * whether a press stops the page or reloads it, and setStopMode sets it from the loading
     * state.
     */
    boolean stopMode = false;
    boolean unusedFlag = false;
    Handler mHandler = new Handler();
    /**
     * Starts the same rotation again. The animation end listener posts this 1000 ms after each 800
     * ms turn, and stopIconRotation removes it, which ends the loop.
     */
    Runnable rotateRunnable = new Runnable() {
        @Override
        public void run() {
            if (rotateAnimation != null) {
                rotatingIcon.startAnimation(rotateAnimation);
            }
        }
    };

    /**
     * 响应硬件回退按钮方法
     */
    protected void handleBackPress(Activity activity) {
        // Shows the set-default-browser dialog at most once: only when it has not been shown
        // before and the default browser is unknown or belongs to another package. The flag is
        // saved right after the launch, so later presses go to the exit logic instead.
        if ((!AppPrefs.isDefaultBrowserDialogShown(activity))
                && (TextUtils.isEmpty(BrowserUtils.getDefaultBrowserPackage(activity))
                || !TextUtils.isEmpty(BrowserUtils.getDefaultBrowserPackage(activity)) && !BrowserUtils.getDefaultBrowserPackage(activity).equals(getPackageName()))) {//取不到默认浏览器
            Intent intent = new Intent(activity, SetDefaultBrowserDialogActivity.class);
            activity.startActivity(intent);
            AppPrefs.setDefaultBrowserDialogShown(this, true);
        } else {
            // With one-key clear on, the first press only shows a toast, and a second press within
            // 2000 ms starts PrivacyClearActivity with request code 88 and finishes this activity.
            // With it off, every press opens ClearDialogActivity, tagged with the caller's name,
            // under the same request code.
            if (AppPrefs.isOneKeyClearEnabled(this)) {                                    // 打开一键清理
                if (!exitPressed) {
                    exitPressed = true;
                    ToastUtils.show(this, R.string.press_again_exit);
                    // Each first press creates a new Timer, and its task runs on the Timer's own
                    // thread rather than the UI thread.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            exitPressed = false;
                        }
                    }, 2000);
                } else {
                    startActivityForResult(new Intent(activity, PrivacyClearActivity.class), 88);
                    finish();
                }

            } else {
                startActivityForResult(new Intent(activity, ClearDialogActivity.class).putExtra("mActivityTag", "MainActivity"), 88);
            }
        }
    }

    // 重置网页加载标志
    protected void resetAgentWebFlags() {
        // Puts the shared AgentWebFragment flags into the state of a fresh load started from home:
        // coming from home, loading, not finished.
        AgentWebFragment.loadFromHome = true;
        AgentWebFragment.isUrlLoading = true;
        AgentWebFragment.isLoadFinished = false;
    }

    // 更新小红点显示
    protected void updateRedDot(Activity activity, ImageView imageView) {
        // The window is 12 × 60 × 60 × 1000 = 43,200,000 ms. For example, a saved time 13 hours
        // ago shows the dot and one 11 hours ago hides it. Each call logs the branch it took, and
        // this method never updates the saved time.
        if (System.currentTimeMillis() - AppPrefs.getRedDotTime(activity) >= 12 * 60 * 60 * 1000) {  //当大于12小时后才展示小红点，不然都隐藏
            AnalyticsHelper.getInstance(activity).logEvent("小红点_显示", "显示");
            imageView.setVisibility(View.VISIBLE);
        } else {
            AnalyticsHelper.getInstance(activity).logEvent("小红点_隐藏", "隐藏");
            imageView.setVisibility(View.GONE);
        }
    }

    //从手势界面加载网址--------------------------------------------------------------------------------------------------------
    protected void loadUrlFromGesture(String gestureUrl, Activity activity) {
        // Does nothing unless the URL is non-empty and the current fragment has a loader, so a
        // skipped call changes no flags or views. loadFromHome is set only when the web container
        // is hidden, that is, when the load starts from the home screen.
        if (!TextUtils.isEmpty(gestureUrl) && currentFragment != null && currentFragment.getAgentWeb() != null && currentFragment.getAgentWeb().getLoader() != null) {
            if (webContainer.getVisibility() != View.VISIBLE) {
                AgentWebFragment.loadFromHome = true;
            }
            AnalyticsHelper.getInstance(this).logEvent("手势页面引导动画", "网址加载");
            AgentWebFragment.isUrlLoading = true;
            AgentWebFragment.isLoadFinished = false;
            // The same formatted URL is built three times, for the short title, the load and the
            // input box, all from the same arguments.
            shortenUrlForTitle(UrlUtils.formatUrl(this, gestureUrl, ""));
            currentFragment.getAgentWeb().getLoader().loadUrl(UrlUtils.formatUrl(this, gestureUrl, ""));
            setLoadingState(true);
            updateToolbarForWeb(activity);
            urlLoaded = true;
            setTitle(UrlUtils.formatUrl(this, gestureUrl, ""));
        }
    }

    // 提取 URL 标题简写
    public void shortenUrlForTitle(String url) {
        shortUrl = url;
        try {
            if (shortUrl.contains("https://")) {
                shortUrl = shortUrl.replace("https://", "");
            }

            if (shortUrl.contains("http://")) {
                shortUrl = shortUrl.replace("http://", "");
            }

            if (shortUrl.contains("www.")) {
                shortUrl = shortUrl.replace("www.", "");
            }

            if (shortUrl.length() > 5) {
                shortUrl = shortUrl.substring(0, 5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 初始化首页标签页=-----------------------------------------------------------------------------------------------
    protected void initHomeTab() {
        //初始化第一个标签页content为首页
        mFragmentManager = getSupportFragmentManager();
        // The "home" page tag marks this fragment as showing the home page, and collectTabTitles
        // reports any fragment with that tag as "Home".
        currentFragment = AgentWebFragment.newInstance(null);//初始化相当于为第一次进入首页
        if (currentFragment != null) {
            currentFragment.setPageTag("home");
        }
        // commitNow attaches the fragment synchronously, so it is in place before its snapshot is
        // taken and before showActiveTabFragment runs.
        mFragmentManager.beginTransaction().add(R.id.fl_web_fragment, currentFragment, "PAGE_0").commitNow();
        // Only the lists for the current mode are reset; the other mode's tabs stay as they were.
        // The new fragment becomes the only entry, at index 0.
        if (!AppPrefs.isPrivacyMode(this)) {
            tabFragments.clear();
            tabBitmaps.clear();
            tabFragments.add(0, currentFragment);
        } else {
            privateTabFragments.clear();
            privateTabBitmaps.clear();
            privateTabFragments.add(0, currentFragment);
        }
        // The snapshot goes at index 0 to match the fragment. If captureSnapshot returns null or
        // throws, the bundled home_pic image is used, so each path adds one bitmap entry.
        // captureSnapshot is called a second time to get the bitmap that is stored.
        try {//优先使用页面截图
            if (FileUtil.captureSnapshot(currentFragment) != null) {
                if (!AppPrefs.isPrivacyMode(this)) {
                    tabBitmaps.add(0, FileUtil.captureSnapshot(currentFragment));
                } else {
                    privateTabBitmaps.add(0, FileUtil.captureSnapshot(currentFragment));
                }
            } else {
                if (!AppPrefs.isPrivacyMode(this)) {
                    tabBitmaps.add(0, BitmapFactory.decodeResource(getResources(), R.mipmap.home_pic));
                } else {
                    privateTabBitmaps.add(0, BitmapFactory.decodeResource(getResources(), R.mipmap.home_pic));
                }
            }
        } catch (Exception e) {
            if (!AppPrefs.isPrivacyMode(this)) {
                tabBitmaps.add(0, BitmapFactory.decodeResource(getResources(), R.mipmap.home_pic));
            } else {
                privateTabBitmaps.add(0, BitmapFactory.decodeResource(getResources(), R.mipmap.home_pic));
            }
            e.printStackTrace();
        }
        // Shows the new fragment and hides any others in the list before the count labels are set
        // from the list size.
        showActiveTabFragment();
        /** 设置当前标签数量*/
        if (!AppPrefs.isPrivacyMode(this)) {
            // Both count labels get the same number, which is "1" at this point because the list
            // was just reset to one entry.
            tabCountText.setText("" + tabFragments.size());
            tabCountAltText.setText("" + tabFragments.size());
        } else {
            tabCountText.setText("" + privateTabFragments.size());
            tabCountAltText.setText("" + privateTabFragments.size());
        }
    }

    // 从通知栏点击打开网址------------------------------------------------------------------
    protected void loadUrlFromNotification(Activity activity, String notificationUrl) {
        // Same guard as loadUrlFromGesture, but here the URL is used as given, without formatting.
        if (!TextUtils.isEmpty(notificationUrl) && currentFragment != null && currentFragment.getAgentWeb() != null && currentFragment.getAgentWeb().getLoader() != null) {
            if (webContainer.getVisibility() != View.VISIBLE) {
                AgentWebFragment.loadFromHome = true;
            }
            AnalyticsHelper.getInstance(this).logEvent("通知栏点击_网址加载", "网址加载");
            AgentWebFragment.isUrlLoading = true;
            AgentWebFragment.isLoadFinished = false;
            shortenUrlForTitle(notificationUrl);
            mUrl = notificationUrl;
            // With the lock enabled, a URL on the saved private-site list is not loaded here.
            // Instead the gesture lock screen opens with request code 89 and mUrl keeps the URL.
            // That branch leaves currentUrl and the toolbar unchanged, while urlLoaded and the
            // input text are still set below.
            if (AppPrefs.isPrivacyNetLockEnabled(this) && AppPrefs.getPrivacyNetUrls(this).contains(notificationUrl)) {
                Intent intent1 = new Intent(activity, GestureLockActivity.class);
                intent1.putExtra("PRIVACY_NET", "privacy_net");
                activity.startActivityForResult(intent1, 89);
            } else {
                // Records that no locked private site is open before the page is loaded.
                AppPrefs.setPrivacyNetOpened(this, false);
                currentFragment.getAgentWeb().getLoader().loadUrl(notificationUrl);
                setLoadingState(true);
                currentUrl = notificationUrl;
                updateToolbarForWeb(activity);
            }
            urlLoaded = true;
            setTitle(notificationUrl);
        }
    }

    // 节省时间提示动画与文本更新
    public void showSavingTip() {
        // Runs only for URLs on the accelerated list. The tip grows from zero over 500 ms with its
        // text filled in at the start, holds for 1500 ms, shrinks over 300 ms and becomes GONE,
        // about 2.3 s in all. Both scales pivot at the horizontal centre of the top edge.
        if (!TextUtils.isEmpty(currentUrl) && AppPrefs.getAcceleratedUrls(this).contains(currentUrl)) {
            final ScaleAnimation scaleAnimHide = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.0F);
            scaleAnimHide.setDuration(300);
            scaleAnimHide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    savingTipLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            ScaleAnimation scaleAnimShow = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.0F);
            scaleAnimShow.setDuration(500);
            scaleAnimShow.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                    try {
                        savingTipLayout.setVisibility(View.VISIBLE);
                        // The saved-time value is put into the string resource and parsed as HTML.
                        // Any failure is printed, and the layout stays visible with its old text.
                        savingTipText.setText(Html.fromHtml(String.format(getResources().getString(R.string.time_saving), FileUtil.getSavedTime())));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // The hide is posted on a new Handler 1500 ms after the show ends; it is not
                    // chained as an animation offset.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            savingTipLayout.startAnimation(scaleAnimHide);
                        }
                    }, 1500);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // If the web page is not visible, the whole tip is skipped and nothing is shown later.
            if (webContainer.getVisibility() == View.VISIBLE) {
                savingTipLayout.startAnimation(scaleAnimShow);
            }
        }
    }

    // 设置加载状态（控制进度）
    public void setLoadingState(boolean isLoading) {
        // Progress always restarts at 0. When loading with the page visible, the URL bar is shown
        // and the progress bar's visibility is left as it is. From the home screen the progress
        // bar is made visible instead. Loading also hides the weather and both menu icons.
        progressBar.setProgress(0);
        if (isLoading) {
            if (webContainer.getVisibility() == View.VISIBLE) {
                urlBarLayout.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
            weatherLayout.setVisibility(View.GONE);
            menuIconLeft.setVisibility(View.GONE);
            menuIconRight.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            // Leaving the loading state hides the weather too. showHomePage calls this before
            // loadWeatherData, which shows the weather again when cached data exists.
            weatherLayout.setVisibility(View.GONE);
        }
    }

    // 打开网页时更新工具栏样式
    protected void updateToolbarForWeb(Context context) {
        // Switches from the home layout to the web layout. Home becomes INVISIBLE rather than
        // GONE, so it keeps its layout space.
        urlBarLayout.setVisibility(View.VISIBLE);
        homeLayout.setVisibility(View.INVISIBLE);
        weatherLayout.setVisibility(View.GONE);
        doNothing();
        //更换toolbar颜色和button的颜色
        if (!AppPrefs.isPrivacyMode(context) && !AppPrefs.isNightMode(context)) {
            setTabToolbarColor();
        } else {
            toolbarLayout.setBackgroundColor(getResources().getColor(R.color.tabcolor));
        }
        urlInput.setTextColor(getResources().getColor(R.color.white));
        FileUtil.tintImage(this, refreshButton, R.mipmap.refresh_top, R.color.white);
        //判断是否为需要动画
        if (!TextUtils.isEmpty(currentUrl) && AppPrefs.getAcceleratedUrls(this).contains(currentUrl)) {
            // The rotating logo replaces the static one only for accelerated URLs, and
            // startIconRotation keeps it turning until stopIconRotation runs.
            rotatingIcon.setVisibility(View.VISIBLE);
            homeLogo.setVisibility(View.GONE);
            startIconRotation(context);
        } else {
            rotatingIcon.setVisibility(View.GONE);
            homeLogo.setVisibility(View.VISIBLE);
        }
    }

    private void setTabToolbarColor() {
        toolbarLayout.setBackgroundColor(getResources().getColor(R.color.tabcolor));
    }

    // 启动logo旋转动画
    protected void startIconRotation(Context context) {
        // Uses integer division, so a 47 px wide icon gives 23, not 23.5. A zero size means the
        // view has not been laid out yet, and fixed dp values converted to pixels are used
        // instead.
        iconCenterX = rotatingIcon.getWidth() / 2;
        iconCenterY = rotatingIcon.getHeight() / 2;
        if (iconCenterX == 0) {
            iconCenterX = FileUtil.dpToPx(context, 23f);
        }
        if (iconCenterY == 0) {
            iconCenterY = FileUtil.dpToPx(context, 40f);
        }
        // One full turn from 0 to 360 degrees about (iconCenterX, iconCenterY), lasting 800 ms.
        rotateAnimation = new CircleRotateAnimation(context, 0, 360, iconCenterX, iconCenterY, 0, true, true);
        rotateAnimation.setDuration(800);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Schedules the next turn 1000 ms later instead of repeating at once, which leaves
                // a pause between turns.
                if (animHandler != null) {
                    animHandler.postDelayed(rotateRunnable, 1000);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rotatingIcon.startAnimation(rotateAnimation);
    }

    // 更新工具栏模式样式（首页 / 网页）
    protected void updateToolbarForMode(boolean isHomePage, Activity activity) {
        //更换toolbar颜色和button的颜色
        if (isHomePage) {
            // Home mode uses the multi-tab icon and white tints for home, setting and close. Web
            // mode uses the page icon and the forward colour and leaves the close button's tint as
            // it is. Both modes show only tabCountText.
            tabsIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_multipul));
            tabCountText.setVisibility(View.VISIBLE);
            tabCountAltText.setVisibility(View.GONE);
            toolbarLayout.setBackgroundColor(getResources().getColor(R.color.tabcolor));
            FileUtil.tintImage(activity, homeButton, R.mipmap.ic_home, R.color.white);
            FileUtil.tintImage(activity, settingButton, R.mipmap.ic_setting, R.color.white);
            FileUtil.tintImage(activity, closeButton, R.mipmap.cancel, R.color.white);
        } else {
            setTabToolbarColor();
            tabsIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_page));
            tabCountText.setVisibility(View.VISIBLE);
            tabCountAltText.setVisibility(View.GONE);
            FileUtil.tintImage(activity, homeButton, R.mipmap.ic_home, R.color.color_click_forward);
            FileUtil.tintImage(activity, settingButton, R.mipmap.ic_setting, R.color.color_click_forward);
        }
        // Arrow colours based on history apply only away from the home screen. While the web page
        // is visible the back arrow is then set to the active colour. On home, the forward arrow
        // depends on whether the WebView has a URL.
        if (homeLayout.getVisibility() != View.VISIBLE) {
            updateNavigationIcons(activity);
        }
        //更换返回image
        if (webContainer.getVisibility() == View.VISIBLE) {
            //判断加载url后，更改返回按钮的颜色状态
            if (!AppPrefs.isPrivacyMode(this) && !AppPrefs.isNightMode(this)) {
                FileUtil.tintImage(this, backButton, R.mipmap.icon_arrow_back_2, R.color.color_click_forward);
            } else {
                FileUtil.tintImage(this, backButton, R.mipmap.icon_arrow_back_2, R.color.white);
            }
        }
        if (homeLayout.getVisibility() == View.VISIBLE) {
            updateForwardButton(activity);
            //判断加载home后，更改返回按钮的颜色状态
            if (!AppPrefs.isPrivacyMode(this) && !AppPrefs.isNightMode(this)) {
                FileUtil.tintImage(this, backButton, R.mipmap.icon_arrow_back_2, R.color.color_center_home_search_black);
            } else {
                FileUtil.tintImage(this, backButton, R.mipmap.icon_arrow_back_2, R.color.white);
            }
        }
    }

    // 底部导航条入场动画
    protected void animateBottomBarIn() {
        try {
            // Slides the bar up over 250 ms, from one full bar height below its place to its
            // place. Errors are printed, not thrown.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
            translateAnimation.setDuration(250);
            bottomBarLayout.startAnimation(translateAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 隐藏软键盘---------------------------------------------------------------------------------------
    protected boolean hideKeyboard(MainActivity activity) {
        try {
            // When nothing has focus, getCurrentFocus returns null and the call throws. The
            // exception is caught and false is returned. True means the input method reported that
            // it hid the keyboard.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // 设置停止加载状态（刷新 / 停止逻辑）
    public void setStopMode(boolean isContentVisible) {
        // Passing false means the page is still loading: the button becomes a close (stop) icon,
        // and away from the home screen the close button takes the place of forward. Passing true
        // brings back refresh and forward on every screen.
        if (!isContentVisible) {
            refreshButton.setImageDrawable(getResources().getDrawable(R.mipmap.ic_multi_close));
            FileUtil.tintImage(this, refreshButton, R.mipmap.ic_multi_close, R.color.white);
            stopMode = true;
            if (homeLayout.getVisibility() != View.VISIBLE) {
                closeButton.setVisibility(View.VISIBLE);
                forwardButton.setVisibility(View.GONE);
            }
        } else {
            refreshButton.setImageDrawable(getResources().getDrawable(R.mipmap.refresh_top));
            FileUtil.tintImage(this, refreshButton, R.mipmap.refresh_top, R.color.white);
            stopMode = false;
            closeButton.setVisibility(View.GONE);
            forwardButton.setVisibility(View.VISIBLE);
        }
    }

    //设置网页标题到网址输入框---------------------------------------------------------------------------------------------
    public void setTitle(String title) {
        // Empty or null titles are ignored, so the input keeps its previous text.
        if (!TextUtils.isEmpty(title)) {
            urlInput.setText(title);
        }
    }

    // 打开多标签页界面--------------------------------------------------------------
    protected void openMultiTab(final Activity activity) {
        // Over 200 ms, shrinks the bottom bar by scale factors taken from the screen, toward a
        // point 5% from its left and 77% down. fillAfter keeps the bar shrunk after the animation
        // ends, until another animation started on it, such as animateBottomBarShrink, replaces
        // that held state.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, ScreenUtils.getTabScaleX(this),
                1.0f, ScreenUtils.getTabScaleY(this, 215),
                Animation.RELATIVE_TO_SELF, 0.05f,
                Animation.RELATIVE_TO_SELF, 0.77f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intent intent = new Intent(activity, MultiTabActivity.class);
                if (!AppPrefs.isPrivacyMode(MainView.this)) {
                    // Titles are passed only in normal mode. The cast holds as long as tabTitles
                    // is still the ArrayList it was created as. The request code is 86.
                    intent.putStringArrayListExtra("PAGE_TITLE", (ArrayList<String>) tabTitles);
                }
                activity.startActivityForResult(intent, 86);
                MainView.this.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        bottomBarLayout.startAnimation(scaleAnimation);
    }

    // 底部导航条收缩动画
    protected void animateBottomBarShrink() {
        // Scales the bar from 40% up to full size over 250 ms, pivoting 5% from its left and 80%
        // down.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.4f, 1.0f, 0.4f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.05f,
                Animation.RELATIVE_TO_SELF, 0.8f);
        scaleAnimation.setDuration(250);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        bottomBarLayout.startAnimation(scaleAnimation);
    }

    // 切换刷新/停止按钮状态
    protected void toggleRefreshStop() {

        // In stop mode a press stops the page and returns to refresh; otherwise it reloads and
        // enters stop mode. The icon and flag change even when the web container is hidden, but
        // the loader is used only while it is visible.
        if (stopMode) {
            stopMode = false;
            refreshButton.setImageDrawable(getResources().getDrawable(R.mipmap.refresh_top));
            FileUtil.tintImage(this, refreshButton, R.mipmap.refresh_top, R.color.white);
            if (webContainer.getVisibility() == View.VISIBLE)
                currentFragment.getAgentWeb().getLoader().stopLoading();
        } else {
            stopMode = true;
            refreshButton.setImageDrawable(getResources().getDrawable(R.mipmap.ic_multi_close));
            FileUtil.tintImage(this, refreshButton, R.mipmap.ic_multi_close, R.color.white);
            if (webContainer.getVisibility() == View.VISIBLE)
                currentFragment.getAgentWeb().getLoader().reload();
        }
    }

    // 停止logo旋转动画
    protected void stopIconRotation() {
        // removeCallbacks cancels any pending next turn that rotateRunnable would start. The
        // saving tip is also hidden, even in the middle of its animation.
        rotatingIcon.clearAnimation();
        if (animHandler != null) {
            animHandler.removeCallbacks(rotateRunnable);
        }
        rotatingIcon.setVisibility(View.INVISIBLE);
        homeLogo.setVisibility(View.VISIBLE);
        savingTipLayout.clearAnimation();
        savingTipLayout.setVisibility(View.GONE);
    }

    //切换首页图标过渡动画----------------------------------------------------------------------------------------------------
    protected void animateTransitionIcon() {
        // Shrinks the icon to nothing about its centre while moving it right by half the parent's
        // width and down by the parent's full height, over 500 ms for the set. AnimationSet(false)
        // lets each child keep its own interpolator. At the end the icon is hidden and
        // homeTipImage is shown.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillAfter(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                transitionIcon.setVisibility(View.GONE);
                homeTipImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        translateAnimation.setFillAfter(true);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(500);
        animationSet.addAnimation(translateAnimation);

        transitionIcon.setVisibility(View.VISIBLE);
        transitionIcon.startAnimation(animationSet);
    }

    // 收集标签页标题-------------------------------------------------------------
    protected void collectTabTitles() {
        //在切换进入多标签界面，记录各标签页的标题
        if (!AppPrefs.isPrivacyMode(this)) {   //在普通模式下
            // Reads only the current mode's list and clears and rebuilds only its title list. An
            // empty fragment list leaves the old titles as they were.
            if (tabFragments != null && tabFragments.size() > 0) {
                tabTitles.clear();
                // 遍历每个标签页，获取其标题，并将标题添加到tabTitles列表中
                for (AgentWebFragment fragment : tabFragments) {
                    // Fragments without an AgentWeb are skipped, so titles match tab indexes only
                    // while every fragment has one.
                    if (fragment.getAgentWeb() != null) {
                        String title = "";
                        try {
                            title = fragment.getAgentWeb().getWebCreator().get().getTitle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This reads as (home visible and this is the current tab) or title empty.
                        // For example, the current tab while home is showing becomes "Home"
                        // whatever its WebView title, while a background tab titled "News" keeps
                        // that title.
                        if ((homeLayout.getVisibility() == View.VISIBLE) && (fragment == currentFragment) || TextUtils.isEmpty(title)) {
                            title = "Home";
                        }
                        // A tab tagged "home" is reported as "Home" even if its WebView has a
                        // title.
                        if (fragment != null && !TextUtils.isEmpty(fragment.getPageTag()) && fragment.getPageTag().equals("home")) {
                            title = "Home";
                        }
                        tabTitles.add(title);
                    }
                }
            }
        } else {//在隐私模式下
            if (privateTabFragments != null && privateTabFragments.size() > 0) {
                privateTabTitles.clear();
                for (AgentWebFragment fragment : privateTabFragments) {
                    if (fragment.getAgentWeb() != null) {
                        String title = "";
                        try {
                            title = fragment.getAgentWeb().getWebCreator().get().getTitle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if ((homeLayout.getVisibility() == View.VISIBLE) && (fragment == currentFragment) || TextUtils.isEmpty(title)) {
                            title = "Home";
                        }
                        if (fragment != null && !TextUtils.isEmpty(fragment.getPageTag()) && fragment.getPageTag().equals("home")) {
                            title = "Home";
                        }
                        privateTabTitles.add(title);
                    }
                }
            }
        }

    }

    // 显示当前激活的 Fragment 标签页，隐藏其他标签页-------------------------------------------------------------------------
    protected void showActiveTabFragment() {
        // 获取FragmentManager
        FragmentTransaction fragmentTransaction1 = mFragmentManager.beginTransaction();// 开启事务
        // One transaction shows the current fragment and hides every other fragment in the current
        // mode's list. It commits synchronously and does not throw if state was already saved.
        // With an empty list nothing is committed.
        if (!AppPrefs.isPrivacyMode(this)) {
            if (tabFragments != null && tabFragments.size() > 0) {
                for (AgentWebFragment fragment : tabFragments) {
                    if (fragment == currentFragment) {
                        fragmentTransaction1.show(fragment);
                    } else {
                        fragmentTransaction1.hide(fragment);
                    }

                }
                fragmentTransaction1.commitNowAllowingStateLoss();
            }
        } else {
            if (privateTabFragments != null && privateTabFragments.size() > 0) {
                for (AgentWebFragment f : privateTabFragments) {
                    if (f == currentFragment)
                        fragmentTransaction1.show(f);
                    else
                        fragmentTransaction1.hide(f);
                }
                fragmentTransaction1.commitNowAllowingStateLoss();
            }
        }
    }

    // 应用工具栏主题（是否隐私模式）-----------------------------------------------------------------------------------------------
    protected void applyToolbarTheme(Activity activity) {
        doNothing();
        // Normal day mode uses tabcolor with the forward colour for icons. Private or night mode
        // uses privacy_color with white icons. The text and refresh icon are white in both.
        if (!AppPrefs.isPrivacyMode(activity) && !AppPrefs.isNightMode(activity)) {//切换模式后相应的modeMask改变颜色
            setTabToolbarColor();
            FileUtil.tintImage(activity, homeButton, R.mipmap.ic_home, R.color.color_click_forward);
            FileUtil.tintImage(activity, settingButton, R.mipmap.ic_setting, R.color.color_click_forward);
            FileUtil.tintImage(activity, closeButton, R.mipmap.cancel, R.color.color_click_forward);
        } else {
            toolbarLayout.setBackgroundColor(this.getResources().getColor(R.color.privacy_color));
            FileUtil.tintImage(activity, homeButton, R.mipmap.ic_home, R.color.white);
            FileUtil.tintImage(activity, settingButton, R.mipmap.ic_setting, R.color.white);
            FileUtil.tintImage(activity, closeButton, R.mipmap.cancel, R.color.white);
        }
        urlInput.setTextColor(this.getResources().getColor(R.color.white));
        FileUtil.tintImage(activity, refreshButton, R.mipmap.refresh_top, R.color.white);
        if (!AppPrefs.isPrivacyMode(activity) && !AppPrefs.isNightMode(activity)) {
            FileUtil.tintImage(activity, backButton, R.mipmap.icon_arrow_back_2, R.color.color_click_forward);
        } else {
            FileUtil.tintImage(activity, backButton, R.mipmap.icon_arrow_back_2, R.color.white);
        }
    }

    // 更新导航图标（前进/后退按钮状态）----------------------------------------------------------------------------------------
    public void updateNavigationIcons(Activity activity) {
        // Does nothing unless the current fragment exposes a WebView. The active colour means
        // there is history in that direction. The dimmed colour (dark in normal mode, translucent
        // white otherwise) means there is none.
        if (currentFragment != null && currentFragment.getAgentWeb() != null
                && currentFragment.getAgentWeb().getWebCreator() != null
                && currentFragment.getAgentWeb().getWebCreator().get() != null) {
            WebView webView = currentFragment.getAgentWeb().getWebCreator().get();
            // There are four cases: history both ways, back only, forward only, and neither. For
            // example, after one link is followed only back is active.
            if (webView.canGoBack() && webView.canGoForward()) {
                //判断加载url后，更改返回前进按钮的颜色状态
                if (!AppPrefs.isPrivacyMode(activity) && !AppPrefs.isNightMode(activity)) {
                    FileUtil.tintImage(activity, backButton, R.mipmap.icon_arrow_back_2, R.color.color_click_forward);
                    FileUtil.tintImage(activity, forwardButton, R.mipmap.icon_arrow_pre_2, R.color.color_click_forward);
                } else {
                    FileUtil.tintImage(activity, backButton, R.mipmap.icon_arrow_back_2, R.color.white);
                    FileUtil.tintImage(activity, forwardButton, R.mipmap.icon_arrow_pre_2, R.color.white);
                }
            } else {

                if (webView.canGoBack()) {
                    //判断加载url后，更改返回按钮的颜色状态
                    if (!AppPrefs.isPrivacyMode(activity) && !AppPrefs.isNightMode(activity)) {
                        FileUtil.tintImage(activity, backButton, R.mipmap.icon_arrow_back_2, R.color.color_click_forward);
                    } else {
                        FileUtil.tintImage(activity, backButton, R.mipmap.icon_arrow_back_2, R.color.white);
                    }
                    if (webView.canGoForward()) {
                        //判断加载url后，更改前进按钮的颜色状态
                        if (!AppPrefs.isPrivacyMode(activity) && !AppPrefs.isNightMode(activity)) {
                            FileUtil.tintImage(activity, forwardButton, R.mipmap.icon_arrow_pre_2, R.color.color_click_forward);
                        } else {
                            FileUtil.tintImage(activity, forwardButton, R.mipmap.icon_arrow_pre_2, R.color.white);
                        }
                    } else {
                        if (!AppPrefs.isPrivacyMode(activity) && !AppPrefs.isNightMode(activity)) {
                            FileUtil.tintImage(activity, forwardButton, R.mipmap.icon_arrow_pre_2, R.color.color_center_home_search_black);
                        } else {
                            FileUtil.tintImage(activity, forwardButton, R.mipmap.icon_arrow_pre_2, R.color.white_aplpha);
                        }
                    }
                } else if (!webView.canGoBack()) {
                    //判断加载home后，更改返回按钮的颜色状态
                    if (!AppPrefs.isPrivacyMode(activity) && !AppPrefs.isNightMode(activity)) {
                        FileUtil.tintImage(activity, backButton, R.mipmap.icon_arrow_back_2, R.color.color_center_home_search_black);
                    } else {
                        FileUtil.tintImage(activity, backButton, R.mipmap.icon_arrow_back_2, R.color.white_aplpha);
                    }
                    if (webView.canGoForward()) {
                        if (!AppPrefs.isPrivacyMode(activity) && !AppPrefs.isNightMode(activity)) {
                            FileUtil.tintImage(activity, forwardButton, R.mipmap.icon_arrow_pre_2, R.color.color_click_forward);
                        } else {
                            FileUtil.tintImage(activity, forwardButton, R.mipmap.icon_arrow_pre_2, R.color.white);
                        }
                    } else {
                        if (!AppPrefs.isPrivacyMode(activity) && !AppPrefs.isNightMode(activity)) {
                            FileUtil.tintImage(activity, forwardButton, R.mipmap.icon_arrow_pre_2, R.color.color_center_home_search_black);
                        } else {
                            FileUtil.tintImage(activity, forwardButton, R.mipmap.icon_arrow_pre_2, R.color.white_aplpha);
                        }
                    }
                }
            }
            // While the page view is visible, the back arrow is set to the active colour even with
            // no history, overriding the cases above.
            if (webContainer.getVisibility() == View.VISIBLE) {
                //判断加载url后，更改返回按钮的颜色状态
                if (!AppPrefs.isPrivacyMode(activity) && !AppPrefs.isNightMode(activity)) {
                    FileUtil.tintImage(activity, backButton, R.mipmap.icon_arrow_back_2, R.color.color_click_forward);
                } else {
                    FileUtil.tintImage(activity, backButton, R.mipmap.icon_arrow_back_2, R.color.white);
                }
            }
        }
    }

    // 切换回首页标签----------------------------------------------------------------------------------
    protected void showHomePage(Activity activity) {
        // The first news page's header is refreshed only when coming back from another screen, not
        // when home is already showing.
        if (newsPagerAdapter != null && newsPagerAdapter.getCount() > 0 && homeLayout.getVisibility() != View.VISIBLE) {
            NewsFragment fragment = (NewsFragment) newsPagerAdapter.getItem(0);
            if (fragment != null) {
                fragment.refreshHeader();
            }
        }
        // Going home clears the flag that a locked private site is open.
        AppPrefs.setPrivacyNetOpened(activity, false);
        // Builds the home layout: web, tab and news containers hidden, weather and the left menu
        // icon shown, home visible.
        newsContainer.setVisibility(View.GONE);
        toolbarLayout.setVisibility(View.VISIBLE);
        urlBarLayout.setVisibility(View.GONE);
        webContainer.setVisibility(View.GONE);
        tabContainer.setVisibility(View.GONE);
        menuIconLeft.setVisibility(View.VISIBLE);
        menuIconRight.setVisibility(View.GONE);
        weatherLayout.setVisibility(View.VISIBLE);
        homeLayout.setVisibility(View.VISIBLE);
        overlayLayout.setVisibility(View.GONE);
        // This call hides the weather again. loadWeatherData at the end shows it only if cached
        // data parses.
        setLoadingState(false);
        closeButton.setVisibility(View.GONE);
        forwardButton.setVisibility(View.VISIBLE);

        if (currentFragment != null) {
            // Retags the current fragment so that collectTabTitles lists it as "Home".
            currentFragment.setPageTag("home");
        }
        homeTipImage.setVisibility(View.GONE);
        doNothing();
        updateHomeButtonColor(activity);
        urlInput.setTextColor(getResources().getColor(R.color.white));
        FileUtil.tintImage(activity, refreshButton, R.mipmap.refresh_top, R.color.color_center_home_search_black);
        if (AppPrefs.isPrivacyMode(activity)) {
            FileUtil.tintImage(activity, backButton, R.mipmap.icon_arrow_back_2, R.color.white_aplpha);
        } else {
            FileUtil.tintImage(activity, backButton, R.mipmap.icon_arrow_back_2, R.color.color_center_home_search_black);
        }

        updateForwardButton(activity);
        loadWeatherData(this);
        // Posts ConfigEvent 101 last, after every view is in its home state.
        EventBusHelper.post(new ConfigEvent<>(101));
    }

    // 更新前进按钮颜色---------------------------------------------------------------------------
    protected void updateForwardButton(Activity activity) {
        // The active colour is chosen whenever the current WebView has any URL, not from
        // canGoForward. Any missing link in this chain gives the dimmed colour.
        if (currentFragment == null || currentFragment.getAgentWeb() == null
                || currentFragment.getAgentWeb().getWebCreator() == null
                || currentFragment.getAgentWeb().getWebCreator().get() == null
                || currentFragment.getAgentWeb().getWebCreator().get().getUrl() == null) {
            if (AppPrefs.isPrivacyMode(activity)) {
                FileUtil.tintImage(activity, forwardButton, R.mipmap.icon_arrow_pre_2, R.color.white_aplpha);
            } else {
                FileUtil.tintImage(activity, forwardButton, R.mipmap.icon_arrow_pre_2, R.color.color_center_home_search_black);
            }
        } else {
            if (AppPrefs.isPrivacyMode(activity)) {
                FileUtil.tintImage(activity, forwardButton, R.mipmap.icon_arrow_pre_2, R.color.white);
            } else {
                FileUtil.tintImage(activity, forwardButton, R.mipmap.icon_arrow_pre_2, R.color.color_click_forward);
            }
        }

    }

    // 更新首页按钮颜色（模式切换）-------------------------------------------------------------------------------------
    protected void updateHomeButtonColor(Activity activity) {
        // Private mode sets tabcolor directly with white icons. Normal mode sets the same colour
        // through setTabToolbarColor, with icons in the forward colour. Both modes restore the
        // multi-tab icon and tabCountText.
        if (AppPrefs.isPrivacyMode(activity)) {
            toolbarLayout.setBackgroundColor(getResources().getColor(R.color.tabcolor));
            FileUtil.tintImage(activity, homeButton, R.mipmap.ic_home, R.color.white);
            FileUtil.tintImage(activity, settingButton, R.mipmap.ic_setting, R.color.white);
            tabsIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_multipul));
            tabCountText.setVisibility(View.VISIBLE);
            tabCountAltText.setVisibility(View.GONE);
        } else {
            setTabToolbarColor();
            FileUtil.tintImage(activity, homeButton, R.mipmap.ic_home, R.color.color_click_forward);
            FileUtil.tintImage(activity, settingButton, R.mipmap.ic_setting, R.color.color_click_forward);
            tabsIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_multipul));
            tabCountText.setVisibility(View.VISIBLE);
            tabCountAltText.setVisibility(View.GONE);
        }

    }

    // 加载本地天气数据，更新UI----------------------------------------------------------------------------------------
    protected void loadWeatherData(Context context) {
        // Nothing changes when no JSON is cached. On success the weather view replaces the URL
        // bar.
        String weatherJson = WeatherPrefs.getWeatherJson(this);
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(weatherJson)) {
            try {
                weatherData = gson.fromJson(weatherJson, WeatherDataBean.class);
            } catch (JsonSyntaxException e) {
                // After a parse error the earlier weatherData is kept, so weather from a previous
                // call can still be shown.
                Log.e("error", e.toString());
            }
            if (weatherData == null || weatherData.getCurrently() == null) {
            } else {
                weatherLayout.setVisibility(View.VISIBLE);
                urlBarLayout.setVisibility(View.GONE);
                WeatherDataBean.CurrentlyBean currentlyBean = weatherData.getCurrently();
                if (temperatureText != null) {
                    // The cast drops any fractional part of the temperature. Each text and image
                    // view is checked for null before use.
                    temperatureText.setText(FileUtil.formatTemperature((int) currentlyBean.getTemperature(), this, 90, 60));
                }
                if (locationText != null) {
                    locationText.setText(WeatherPrefs.getCityName(context));
                }
                if (weatherIcon != null) {
                    weatherIcon.setImageBitmap(FileUtil.getWeatherIcon(this, currentlyBean.getIcon()));
                }
            }
        }
    }

    // 加载广告广告参数-------------------------------------------------------------------------------------
    protected void loadAdTimeConfig() {
        try {
            // A value that is not an integer, such as "abc", makes parseInt throw and sets the
            // value back to 3.
            secondFullTime = Integer.parseInt(AdAppHelper.getInstance(getApplicationContext()).getCustomCtrlValue("second_full_time", "3"));
        } catch (Exception e) {
            e.printStackTrace();
            secondFullTime = 3;
        }

    }

    // 记录5天内启动次数（广告统计）---------------------------------------------------------------------------------------
    protected void trackDailyLaunch(Activity activity) {
        // The window is 5 × 24 × 60 × 60 × 1000 = 432,000,000 ms, which fits in an int. The event
        // fires when the stored count is already 2 or more before this launch, making this at
        // least the third launch, and the count is then increased. After the window has passed, a
        // new window starts now with a count of 1.
        if (System.currentTimeMillis() - AppPrefs.getLaunchPeriodStart(activity) <= 5 * 24 * 60 * 60 * 1000) {//5天内
            if (AppPrefs.getLaunchCount(activity) >= 2) {
                AnalyticsHelper.getInstance(this).logEvent("5天打开应用3次以上", "广告投放统计");
            }
            AppPrefs.setLaunchCount(activity, AppPrefs.getLaunchCount(activity) + 1);
        } else {
            AppPrefs.setLaunchPeriodStart(activity, System.currentTimeMillis());
            AppPrefs.setLaunchCount(activity, 1);
        }
    }

    // 重置浏览时长统计（超过一天重置）------------------------------------------------------------------------------------------
    protected void resetDurationIfNeeded(Activity activity) {
        // Once 86,400,000 ms have passed since the stored day start, both the start time and the
        // total are reset.
        if (System.currentTimeMillis() - AppPrefs.getDurationDayStart(activity) > 24 * 60 * 60 * 1000) {  //大于一天就重新开始计时
            AppPrefs.setDurationDayStart(activity, System.currentTimeMillis());
            AppPrefs.setBrowseDuration(activity, 0);
        }
    }

    // 统计用户浏览时长，超过5分钟上报 ------------------------------------------------------------------------------------------
    protected void trackBrowseDuration(Activity activity, long startTimestamp) {
        // Adds this session to the stored total and logs the event once the sum reaches 300,000
        // ms. For example, 240,000 stored plus 90,000 gives 330,000, which logs. The event repeats
        // on every later call with a positive startTimestamp until resetDurationIfNeeded clears
        // the total.
        long timeSpent = System.currentTimeMillis() - startTimestamp;
        if (startTimestamp > 0 && AppPrefs.getBrowseDuration(activity) + timeSpent >= 5 * 60 * 1000) {
            AnalyticsHelper.getInstance(this).logEvent("一天浏览超过5分钟", "广告投放统计");
            Log.e("AAA", "getDurationBrowser: ------->");
        }
        AppPrefs.setBrowseDuration(activity, AppPrefs.getBrowseDuration(activity) + timeSpent);
    }

    // 更新状态栏样式（首页/普通页）---------------------------------------------------------------------------------------------
    protected void updateStatusBar() {
        if (homeLayout.getVisibility() == View.VISIBLE) {
            StatusBarUtils.setColor(this, getResources().getColor(R.color.toolbarcolor));
        } else {
            StatusBarUtils.setColor(this, getResources().getColor(R.color.toolbarcolor));
        }
    }

    private void doNothing() {
    }

    /**
     * Subclasses implement this. Most methods here use the view fields without null checks, so
     * those fields must be bound before the methods run.
     */
    protected abstract void initLayout();


}
