/*
 * Shows the browser's bottom settings panel as a dialog-style activity whose entries lead to
 * bookmarks and history, downloads, full screen, theme, settings, private sites and exit. The
 * page's URL and title come from the launching intent and decide whether the bookmark button adds
 * or removes a bookmark. Clicks are logged to analytics, and most of them open another screen and
 * close this one. Every close goes through the overridden finish, so no exit animation plays.
 */
package com.tools.dminibrowser.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bestgo.adsplugin.ads.activity.ShowAdFilter;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.ui.activity.bookmarks.BookmarksHistoryActivity;
import com.tools.dminibrowser.ui.activity.clear.ClearDialogActivity;
import com.tools.dminibrowser.ui.activity.clear.PrivacyClearActivity;
import com.tools.dminibrowser.ui.activity.download.DownloadFileActivity;
import com.tools.dminibrowser.ui.activity.lock.GestureLockActivity;
import com.tools.dminibrowser.ui.views.CombinationView;

import ads.manager.AnalyticsHelper;
import ads.manager.AppPrefs;
import ads.manager.DataLoaderHelper;
import ads.manager.PermissionListener;
import ads.manager.PermissionRequest;
import ads.manager.StatusBarHelper;
import ads.manager.ThemeColors;
import ads.manager.ToastHelper;

import java.util.List;

public class DialogSettingActivity extends BaseActivity implements View.OnClickListener, ShowAdFilter {

    public static final String TAG = "DialogSettingActivity";

    private CombinationView bookHistoryView;
    private ImageView addBookView;
    private CombinationView downloadView;
    private CombinationView fullScreenView;
    private CombinationView settingView;
    private CombinationView themeColorView;
    private CombinationView privateSitesView;
    private ImageView closeImageView;
    private View mViewClose;
    private LinearLayout rootLayout;
    private ImageView ivDownloadPoint;
    private LinearLayout llBottom;
    private LinearLayout mLlTop;
    private String webTitle = "";
    private String webUrl = "";
    /**
     * Comes from the "IsEnableAddBook" extra and gates only adding a bookmark; removing one
     * ignores it.
     */
    private boolean enableAddBook = false;
    /**
     * True while the current URL is not bookmarked. onNewIntent sets it to false and
     * toggleBookmark sets it back to true after a removal.
     */
    private boolean canAddBook = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_dialog_setting;
    }

    /**
     * Returning false tells the ad plugin's filter that no ads may be shown over this panel.
     */
    @Override
    public boolean allowShowAd() {
        return false;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        AnalyticsHelper.getInstance(this).logEvent("首页底部设置页面_显示", "显示");
        // Passes the launch intent through onNewIntent so that first creation and later deliveries
        // read the extras the same way. That method updates addBookView, so the views must already
        // be bound by this point.
        onNewIntent(getIntent());
        //下载红点
        if (AppPrefs.hasDownloadPoint(this)) {
            // The dot is only ever made visible here; clicking the download entry clears the
            // stored flag so it won't show next time.
            ivDownloadPoint.setVisibility(View.VISIBLE);
        }
        //更改状态栏颜色
        StatusBarHelper.setStatusBarColor(this,getResources().getColor(R.color.trans_full));
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        if (newIntent != null) {
            if (newIntent.hasExtra("WebUrl")) {
                webUrl = newIntent.getStringExtra("WebUrl");
                webTitle = newIntent.getStringExtra("WebTitle");
                enableAddBook = newIntent.getBooleanExtra("IsEnableAddBook",false);
                // The extras are consumed once they are read. If a later intent lacks "WebUrl",
                // the fields keep their earlier values.
                newIntent.removeExtra("WebUrl");
                newIntent.removeExtra("WebTitle");
                newIntent.removeExtra("IsEnableAddBook");
            }
        }

        // This check runs on every delivery, even without new extras, so the icon and canAddBook
        // follow the current bookmark state. Here canAddBook is only ever cleared, never set back
        // to true.
        if(DataLoaderHelper.isBookmarked(getContentResolver(),webUrl)){
            addBookView.setImageResource(R.mipmap.ic_add_ed);
            canAddBook = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The top bar is recoloured on every resume rather than once, so it picks up whatever
        // theme colour is current.
        ThemeColors.applyTheme(this, mLlTop, ThemeColors.getThemeColor());
    }

    @Override
    protected void initViews() {
        super.initViews();
        bookHistoryView = findViewById(R.id.book_history);
        addBookView = findViewById(R.id.add_book);
        downloadView = findViewById(R.id.download);
        fullScreenView = findViewById(R.id.full_screen);
        settingView = findViewById(R.id.setting);
        themeColorView = findViewById(R.id.theme_color);
        privateSitesView = findViewById(R.id.private_sites);
        closeImageView = findViewById(R.id.iv_home_setting_close);
        mViewClose = findViewById(R.id.view_close);
        rootLayout = findViewById(R.id.layout);
        ivDownloadPoint = findViewById(R.id.iv_download_point);
        llBottom = findViewById(R.id.ll_bottom);
        mLlTop = findViewById(R.id.ll_top);
        //私密网址角标
        if (AppPrefs.isLockEnabled(this)) {
            privateSitesView.setRightImageDrawable(R.mipmap.icon_lock);
        } else {
            privateSitesView.setRightImageDrawable(R.drawable.shape_red_point);
        }
        //下载解锁角标
        if (AppPrefs.isLockEnabled(this) && AppPrefs.isDownloadLocked(this)) {
            downloadView.setRightImageDrawable(R.mipmap.icon_lock);
        }
        //书签历史解锁角标
        if (AppPrefs.isLockEnabled(this) && AppPrefs.isBookHistoryLocked(this)) {
            bookHistoryView.setRightImageDrawable(R.mipmap.icon_lock);
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        bookHistoryView.setOnClickListener(this);
        addBookView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        fullScreenView.setOnClickListener(this);
        themeColorView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        privateSitesView.setOnClickListener(this);
        closeImageView.setOnClickListener(this);
        mViewClose.setOnClickListener(this);
        // The root layout and view_close share one handler, so a tap outside the panel content
        // dismisses it.
        rootLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.book_history:
                AnalyticsHelper.getInstance(this).logEvent("首页底部搜索的界面_点击书签历史", "点击书签历史");
                // A locked section opens the gesture lock screen with an extra that names the
                // section to unlock, instead of opening the section directly. Either way this
                // panel closes.
                if (AppPrefs.isLockEnabled(this) && AppPrefs.isBookHistoryLocked(this)) {
                    startActivity(new Intent(this,GestureLockActivity.class).putExtra("BOOK_HISTORY_UNLOCK", "book_history_unlock"));
                    // No transition animation runs when the lock screen is pushed.
                    overridePendingTransition(0,0);
                } else {
                    startActivity(new Intent(this,BookmarksHistoryActivity.class));
                }
                finish();
                break;
            case R.id.add_book:
                AnalyticsHelper.getInstance(this).logEvent("首页底部搜索的界面_点击添加书签", "点击添加书签");
                toggleBookmark();
                break;
            case R.id.download:
                AnalyticsHelper.getInstance(this).logEvent("首页底部搜索的界面_点击下载管理", "点击下载管理");
                if (AppPrefs.isLockEnabled(this) && AppPrefs.isDownloadLocked(this)) {
                    startActivity(new Intent(this,GestureLockActivity.class).putExtra("DOWNLOAD_UNLOCK","download_unlock"));
                    overridePendingTransition(0,0);
                } else {
                    startActivity(new Intent(this, DownloadFileActivity.class));
                }
                // The download dot is cleared whether the user goes straight to downloads or
                // through the lock screen.
                AppPrefs.setDownloadPointShown(this, false);
                finish();
                break;
            case R.id.full_screen:
                AnalyticsHelper.getInstance(this).logEvent("首页底部搜索的界面_点击全屏", "点击全屏");
                // Full screen needs the storage permission here. When it is granted, the
                // preference is saved and result code 300 is returned before closing. When it is
                // denied, a toast explains why and the panel closes with no result set.
                PermissionRequest.with(this).permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .onGranted(new PermissionListener() {
                    @Override
                    public void onResult(List<String> permissions) {
                        AppPrefs.setFullScreenEnabled(DialogSettingActivity.this,true);
                        setResult(300,new Intent());
                        finish();
                    }
                })
                .onDenied(new PermissionListener() {
                    @Override
                    public void onResult(List<String> permissions) {
                        ToastHelper.show(DialogSettingActivity.this,getResources().getString(R.string.ungrant_permission));
                        finish();
                    }
                })
                .start();
                break;
            case R.id.theme_color:
                AnalyticsHelper.getInstance(this).logEvent("首页底部搜索的界面_点击主题", "点击主题");
                startActivity(new Intent(this, ThemeActivity.class));
                finish();
                break;
            case R.id.setting:
                AnalyticsHelper.getInstance(this).logEvent("首页底部搜索的界面_点击设置按钮", "点击设置按钮");
                startActivity(new Intent(this, SettingActivity.class));
                finish();
                break;
            case R.id.private_sites:
                // The lock screen always opens here, even when no gesture lock is set, and no
                // unlock extra is added.
                startActivity(new Intent(this, GestureLockActivity.class));
                AnalyticsHelper.getInstance(this).logEvent("首页底部搜索的界面_点击隐私网址按钮", "点击隐私网址按钮");
                finish();
                break;
            case R.id.iv_home_setting_close:
                AnalyticsHelper.getInstance(this).logEvent("首页底部搜索的界面_退出程序", "退出程序");
                // With clear-on-exit enabled, the privacy clear screen starts and the caller
                // receives result 85 with ExitPro=EXIT. Otherwise the clear dialog opens, tagged
                // with this activity's TAG.
                if (AppPrefs.isClearOnExit(this)) {
                    startActivity(new Intent(this, PrivacyClearActivity.class));
                    setResult(85,new Intent().putExtra("ExitPro","EXIT"));
                    finish();
                } else {
                    startActivity(new Intent(this, ClearDialogActivity.class).putExtra("mActivityTag",TAG));
                    finish();
                }
                break;
            case R.id.view_close:
            case R.id.layout:
                AnalyticsHelper.getInstance(this).logEvent("首页底部搜索的界面_点击关闭按钮", "点击关闭按钮");
                finish();
                break;
        }
    }
    //添加书签or从书签删除
    private void toggleBookmark() {
        if(enableAddBook && !TextUtils.isEmpty(webUrl) && canAddBook){
            DataLoaderHelper.addBookmark(getContentResolver(),-1,0,webTitle,webUrl,true);
            setResult(85,new Intent());
            finish();
        }
        // The add branch leaves canAddBook true, so this removal branch can't also run on the same
        // tap.
        if(!TextUtils.isEmpty(webUrl) && !canAddBook){
            DataLoaderHelper.removeBookmark(getContentResolver(),webUrl);
            addBookView.setImageResource(R.mipmap.ic_add_book);
            canAddBook = true;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // This is called after super.finish so that every path that closes the panel does it
        // without an exit animation.
        overridePendingTransition(0,0);
    }

}
