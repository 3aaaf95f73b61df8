/*
 * Hosts a two-page ViewPager with bookmarks on page 0 and history on page 1, plus a privacy tip
 * panel and a lock pop-up. initView finds the views and builds the pager, and initListener routes
 * every click to onClick. initData shows the tip only when AppPrefs asks for it, then clears that
 * flag. onResume hides the lock pop-up once a bookmark/history lock exists. Choosing protect hides
 * the tip and opens GestureLockActivity. Each click is logged to AnalyticsHelper.
 */
package com.tools.dminibrowser.ui.activity.bookmarks;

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

import com.bestgo.adsplugin.ads.activity.ShowAdFilter;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.BookHistoryPagerAdapter;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.ui.activity.lock.GestureLockActivity;
import com.tools.dminibrowser.ui.fragment.BookmarksFragment;
import com.tools.dminibrowser.ui.fragment.HistoryFragment;
import com.tools.dminibrowser.ui.views.ViewPagerIndicator;

import ads.manager.AppPrefs;
import ads.manager.AnalyticsHelper;

import java.util.ArrayList;
import java.util.List;

public class BookmarksHistoryActivity extends BaseActivity implements View.OnClickListener, ShowAdFilter {
    public static final String TAG = "BookmarksHistoryActivity";

    private ImageView ivBookBack;
    private TextView tvBookmarks;
    private TextView tvHistory;
    private ViewPager viewPager;
    private LinearLayout llIndicator;
    private BookHistoryPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    private LinearLayout llPassword;
    private TextView tvNoThanks;
    private TextView tvProtect;
    private FrameLayout flLockPop;
    private LinearLayout mLlTop;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        AnalyticsHelper.getInstance(this).logEvent("书签历史页面_显示", "显示");
        // The tip panel shows only while the pref is set.
        if (AppPrefs.shouldShowBookPrivacyTip(this)) {
            llPassword.setVisibility(View.VISIBLE);
        } else {
            llPassword.setVisibility(View.GONE);
        }
        // The flag is cleared right after it is read. The tip therefore appears on one visit,
        // unless the flag is set true again elsewhere.
        AppPrefs.setShowBookPrivacyTip(this, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume. After the user returns from setting a lock in
        // GestureLockActivity, the pop-up disappears without recreating the screen.
        if (AppPrefs.hasBookHistoryLock(this)) {
            flLockPop.setVisibility(View.GONE);
        } else {
            flLockPop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        ivBookBack = findViewById(R.id.iv_book_back);
        tvBookmarks = findViewById(R.id.tv_bookmarks);
        tvHistory = findViewById(R.id.tv_history);
        viewPager = findViewById(R.id.vp_book_his);
        llIndicator = findViewById(R.id.ll_indicator);
        llPassword = findViewById(R.id.ll_password);
        mLlTop = findViewById(R.id.ll_top);
        tvNoThanks = findViewById(R.id.tv_no_thanks);
        tvProtect = findViewById(R.id.tv_protect);
        flLockPop = findViewById(R.id.fl_lock_pop);
        // Needs viewPager and llIndicator, so it must stay after their findViewById calls.
        initViewPager();
    }

    @Override
    protected void initListener() {
        super.initListener();
        ivBookBack.setOnClickListener(this);
        tvBookmarks.setOnClickListener(this);
        tvHistory.setOnClickListener(this);
        tvNoThanks.setOnClickListener(this);
        tvProtect.setOnClickListener(this);
        flLockPop.setOnClickListener(this);
    }

    private void initViewPager() {
        // The order of this list fixes the page indices. Bookmarks is 0 and history is 1, matching
        // the setCurrentItem calls in onClick.
        fragments = new ArrayList<>();
        fragments.add(new BookmarksFragment());
        fragments.add(new HistoryFragment());
        pagerAdapter = new BookHistoryPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive, so switching tabs does not recreate either
        // fragment.
        viewPager.setOffscreenPageLimit(2);
        // ViewPagerIndicator listens for page changes and updates the llIndicator strip.
        viewPager.addOnPageChangeListener(new ViewPagerIndicator(this, viewPager, llIndicator));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_book_back:
                AnalyticsHelper.getInstance(this).logEvent("书签历史页面_点击返回", "点击返回");
                finish();
                break;
            case R.id.tv_bookmarks:
                AnalyticsHelper.getInstance(this).logEvent("书签历史页面_点击书签", "点击书签");
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_history:
                AnalyticsHelper.getInstance(this).logEvent("书签历史页面_点击历史", "点击历史");
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_no_thanks:
                AnalyticsHelper.getInstance(this).logEvent("书签历史页面_点击no_thanks", "点击no_thanks");
                // Only hides the panel. The pref was already cleared in initData, so the tip stays
                // off on later visits.
                llPassword.setVisibility(View.GONE);
                break;
            case R.id.tv_protect:
                AnalyticsHelper.getInstance(this).logEvent("书签历史页面_点击protect", "点击protect");
                llPassword.setVisibility(View.GONE);
                // The extra tells GestureLockActivity that the lock is for bookmarks and history.
                startActivity(new Intent(this, GestureLockActivity.class).putExtra("BOOK_HISTORY_PRIVACY", "book_history_privacy"));
                break;
            case R.id.fl_lock_pop:
                AnalyticsHelper.getInstance(this).logEvent("书签历史页面_点击lock", "点击lock");
                // Tapping the lock pop-up brings back the same tip panel that offers protect or no
                // thanks.
                llPassword.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_history_layout;
    }

    @Override
    public boolean allowShowAd() {
        // Always false, so this screen never allows ads through ShowAdFilter.
        return false;
    }
}
