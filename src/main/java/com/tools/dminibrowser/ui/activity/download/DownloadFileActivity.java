/*
 * Hosts a two-page pager: a downloads list and a file browser, with tab texts and an indicator
 * that follow the page. It also shows two prompts about locking downloads. initPage shows the
 * password tip only while a saved flag is set, then clears the flag. onResume shows the lock
 * pop-up only while no download lock is stored. initPage uses views found in bindViews, so it
 * relies on bindViews having run first.
 */
package com.tools.dminibrowser.ui.activity.download;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.library.AgentWebConfig;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.BookHistoryPagerAdapter;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.ui.activity.lock.GestureLockActivity;
import com.tools.dminibrowser.ui.fragment.AgentDownloadFragment;
import com.tools.dminibrowser.ui.fragment.FileFragment;
import com.tools.dminibrowser.ui.views.ViewPagerIndicator;

import ads.manager.AnalyticsHelper;
import ads.manager.AppPrefs;
import ads.manager.StatusBarUtil;
import ads.manager.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class DownloadFileActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "DownloadFileActivity";
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private BookHistoryPagerAdapter pagerAdapter;
    private TextView downloadTab, filesTab;
    private ImageView backView;
    private LinearLayout indicatorLayout, passwordLayout;
    private FrameLayout lockPopLayout;
    private TextView noThanksView, protectView;
    /**
     * Public and static so other classes can read the external cache folder; it is set in initPage
     * and keeps its old value, null at first, if the lookup throws.
     */
    public static String cachePath;
    private LinearLayout mLlTop;

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        AnalyticsHelper.getInstance(this).logEvent("下载管理页面_显示", "显示");
        StatusBarUtil.setColor(this, getResources().getColor(R.color.toolbarcolor));
        // The tip shows only when the saved flag is set; the flag is cleared just below, so a
        // later visit finds it hidden unless something sets it again.
        if (AppPrefs.isShowPasswordTip(this)){
            passwordLayout.setVisibility(View.VISIBLE);
        }else {
            passwordLayout.setVisibility(View.GONE);
        }
        AppPrefs.setShowPasswordTip(this,false);
        // A failure here is printed and ignored, so the page still opens without a cache path.
        try {
            cachePath = AgentWebConfig.getExternalCachePath(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume rather than once, so coming back from GestureLockActivity after
        // setting a lock hides the pop-up at once.
        if (AppPrefs.hasDownloadPrivacyLock(this)){
            lockPopLayout.setVisibility(View.GONE);
        }else {
            lockPopLayout.setVisibility(View.VISIBLE);
        }
        // Reapplied on each resume so a theme colour changed elsewhere shows when the user
        // returns.
        mLlTop.setBackgroundColor(ThemeColors.getThemeColor());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_download_file_layout;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        backView = findViewById(R.id.iv_book_back);
        downloadTab = findViewById(R.id.tv_download);
        filesTab = findViewById(R.id.tv_history);
        viewPager = findViewById(R.id.vp_down_file);
        indicatorLayout = findViewById(R.id.ll_indicator);
        passwordLayout = findViewById(R.id.ll_password);
        noThanksView = findViewById(R.id.tv_no_thanks);
        protectView = findViewById(R.id.tv_protect);
        lockPopLayout = findViewById(R.id.fl_lock_pop);
        mLlTop = findViewById(R.id.ll_top);
        // The pager is built while views are bound, so its adapter and indicator exist before
        // listeners are attached and before initPage runs.
        initViewPager();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        backView.setOnClickListener(this);
        downloadTab.setOnClickListener(this);
        filesTab.setOnClickListener(this);
        noThanksView.setOnClickListener(this);
        protectView.setOnClickListener(this);
        lockPopLayout.setOnClickListener(this);
    }

    private void initViewPager() {
        // List order sets page indices: the downloads fragment is page 0 and the file fragment is
        // page 1, matching the setCurrentItem calls in onClick.
        fragments = new ArrayList<>();
        fragments.add(new AgentDownloadFragment());
        fragments.add(new FileFragment());
        pagerAdapter = new BookHistoryPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // recreate either one.
        viewPager.setOffscreenPageLimit(2);
        // The indicator listens to page changes and updates the strip in indicatorLayout to match
        // the shown page.
        viewPager.addOnPageChangeListener(new ViewPagerIndicator(this, viewPager, indicatorLayout));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_book_back:
                AnalyticsHelper.getInstance(this).logEvent("下载管理页面_点击返回", "点击返回");
                finish();
                break;
            case R.id.tv_download:
                AnalyticsHelper.getInstance(this).logEvent("下载管理页面_点击书签", "点击书签");
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_history:
                AnalyticsHelper.getInstance(this).logEvent("下载管理页面_点击历史", "点击历史");
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_no_thanks:
                AnalyticsHelper.getInstance(this).logEvent("下载管理页面_点击no_thanks", "点击no_thanks");
                passwordLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_protect:
                AnalyticsHelper.getInstance(this).logEvent("下载管理页面_点击protect", "点击protect");
                passwordLayout.setVisibility(View.GONE);
                // Hides the tip before opening the lock screen; the extra tells
                // GestureLockActivity the lock is for downloads, and onResume later hides the
                // pop-up if a lock was saved.
                startActivity(new Intent(this, GestureLockActivity.class).putExtra("DOWNLOAD_PRIVACY", "download_privacy"));
                break;
            case R.id.fl_lock_pop:
                AnalyticsHelper.getInstance(this).logEvent("下载管理页面_点击lock", "点击lock");
                // Tapping the lock pop-up brings back the password tip hidden earlier, so the user
                // can choose again.
                passwordLayout.setVisibility(View.VISIBLE);
                break;
        }
    }
}
