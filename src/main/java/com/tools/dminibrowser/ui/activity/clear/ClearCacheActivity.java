/*
 * Lets the user pick up to five kinds of data to clear: cache, history, cookies, location data and
 * download records. Each pick is a checkbox stored in AppPrefs. Tapping a row flips both its
 * checkbox and its pref. The clear button runs clearData, which reads the prefs rather than the
 * checkboxes and deletes each selected kind. clearData then shows a progress bar for 2 seconds,
 * refreshes the history count and cache size, and resets all five picks to unchecked. initData
 * fills the counters and checkboxes with views found in initView, so those views must be found
 * first.
 */
package com.tools.dminibrowser.ui.activity.clear;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bestgo.adsplugin.ads.activity.ShowAdFilter;
import com.just.library.AgentWebConfig;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;

import ads.manager.DownloadRecordDao;
import ads.manager.AppPrefs;
import ads.manager.DatabaseHelper;
import ads.manager.DataLoaderHelper;
import ads.manager.ThemeColors;
import ads.manager.WebDataCleaner;
import ads.manager.AnalyticsHelper;

public class ClearCacheActivity extends BaseActivity implements View.OnClickListener, ShowAdFilter {
    public static final String TAG = "ClearCacheActivity";


    private ImageView ivBack;
    private AppCompatCheckBox ivCacheCheck;
    private AppCompatCheckBox ivHisCheck;
    private TextView mTvSize;
    private TextView tvHisCount;
    private TextView tvClearData;
    private ProgressBar progressBar;
    private AppCompatCheckBox ivLocationCheck;
    private TextView tvLocationCount;
    private AppCompatCheckBox ivCookiesCheck;
    private TextView tvCookiesCount;
    private AppCompatCheckBox ivAccountCheck;
    private TextView tvAccountCount;
    private LinearLayout llCache;
    private LinearLayout llHis;
    private LinearLayout llLocation;
    private LinearLayout llCook;
    private LinearLayout llAccount;
    private LinearLayout llTop;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        AnalyticsHelper.getInstance(this).logEvent("清理缓存页面_显示", "显示");
        // The history count comes from the cursor's row count, shown as, for example, "12items". A
        // null or empty cursor shows "0items". The cursor is closed in both branches.
        Cursor cursor = DataLoaderHelper.queryHistory(getContentResolver());
        if (cursor != null && cursor.getCount() > 0 && !cursor.isClosed()) {
            tvHisCount.setText(cursor.getCount() + "items");
            cursor.close();
        } else {
            tvHisCount.setText("0items");
            if (cursor != null) {
                cursor.close();
            }
        }
        // WebDataCleaner.getCacheSize supplies the displayed size string.
        mTvSize.setText(WebDataCleaner.getCacheSize(this));
        // Every checkbox is restored from prefs here, as clearData acts on the stored flags.
        if (AppPrefs.isClearHistoryChecked(this)) {
            ivHisCheck.setChecked(true);
        } else {
            ivHisCheck.setChecked(false);
        }
        if (AppPrefs.isClearCacheChecked(this)) {
            ivCacheCheck.setChecked(true);
        } else {
            ivCacheCheck.setChecked(false);
        }
        // The remaining three checkboxes follow the same restore, written in a shorter form.
        ivCookiesCheck.setChecked(AppPrefs.isClearCookiesChecked(this));
        ivLocationCheck.setChecked(AppPrefs.isClearLocationChecked(this));
        ivAccountCheck.setChecked(AppPrefs.isClearAccountChecked(this));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on each resume, so a theme colour changed on another screen shows on return.
        llTop.setBackgroundColor(ThemeColors.getThemeColor());
    }

    @Override
    protected void initView() {
        super.initView();
        ivCacheCheck = findViewById(R.id.iv_cache_check);
        ivHisCheck = findViewById(R.id.iv_his_check);
        mTvSize = findViewById(R.id.tv_cache_size);
        tvHisCount = findViewById(R.id.tv_his_count);
        tvClearData = findViewById(R.id.tv_clear_data);
        progressBar = findViewById(R.id.pb);
        ivBack = findViewById(R.id.iv_back);
        ivLocationCheck = findViewById(R.id.iv_location_info);
        tvLocationCount = findViewById(R.id.tv_location_count);
        ivCookiesCheck = findViewById(R.id.iv_cookies_check);
        tvCookiesCount = findViewById(R.id.tv_cookies_count);
        ivAccountCheck = findViewById(R.id.iv_account_check);
        tvAccountCount = findViewById(R.id.tv_account_count);
        llCache = findViewById(R.id.ll_cache);
        llHis = findViewById(R.id.ll_his);
        llLocation = findViewById(R.id.ll_location);
        llCook = findViewById(R.id.ll_cook);
        llAccount = findViewById(R.id.ll_account);
        llTop = findViewById(R.id.ll_top);
    }

    @Override
    protected void initListener() {
        super.initListener();
        ivBack.setOnClickListener(this);
        // Listeners go on the whole rows, not on the checkboxes themselves.
        llCache.setOnClickListener(this);
        llHis.setOnClickListener(this);
        tvClearData.setOnClickListener(this);
        llLocation.setOnClickListener(this);
        llCook.setOnClickListener(this);
        llAccount.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_account:
                AnalyticsHelper.getInstance(this).logEvent("清理数据界面_点击账户信息框", "点击账户信息框");
                // Toggle pattern: read the pref, set the checkbox to the opposite, then store the
                // negation of the pref. For example, a stored true gives an unchecked box and a
                // stored false. The box and pref stay in step as long as they matched before the
                // tap.
                if (AppPrefs.isClearAccountChecked(this)) {
                    ivAccountCheck.setChecked(false);
                } else {
                    ivAccountCheck.setChecked(true);
                }
                AppPrefs.setClearAccountChecked(this, !AppPrefs.isClearAccountChecked(this));
                break;
            case R.id.ll_cache:
                AnalyticsHelper.getInstance(this).logEvent("清理数据界面_点击缓存框", "点击缓存框");
                // Same toggle as the account row, for the cache pick.
                if (AppPrefs.isClearCacheChecked(this)) {
                    ivCacheCheck.setChecked(false);
                } else {
                    ivCacheCheck.setChecked(true);
                }
                AppPrefs.setClearCacheChecked(this, !AppPrefs.isClearCacheChecked(this));
                break;
            case R.id.ll_cook:
                AnalyticsHelper.getInstance(this).logEvent("清理数据界面_点击cookies框", "点击cookies框");
                // Same toggle, for the cookies pick.
                if (AppPrefs.isClearCookiesChecked(this)) {
                    ivCookiesCheck.setChecked(false);
                } else {
                    ivCookiesCheck.setChecked(true);
                }
                AppPrefs.setClearCookiesChecked(this, !AppPrefs.isClearCookiesChecked(this));
                break;
            case R.id.ll_his:
                AnalyticsHelper.getInstance(this).logEvent("清理数据界面_点击历史框", "点击历史框");
                // Same toggle, for the history pick.
                if (AppPrefs.isClearHistoryChecked(this)) {
                    ivHisCheck.setChecked(false);
                } else {
                    ivHisCheck.setChecked(true);
                }
                AppPrefs.setClearHistoryChecked(this, !AppPrefs.isClearHistoryChecked(this));
                break;
            case R.id.ll_location:
                AnalyticsHelper.getInstance(this).logEvent("清理数据界面_点击位置信息框", "点击位置信息框");
                // Same toggle, for the location pick.
                if (AppPrefs.isClearLocationChecked(this)) {
                    ivLocationCheck.setChecked(false);
                } else {
                    ivLocationCheck.setChecked(true);
                }
                AppPrefs.setClearLocationChecked(this, !AppPrefs.isClearLocationChecked(this));
                break;
            case R.id.tv_clear_data:
                AnalyticsHelper.getInstance(this).logEvent("清理数据界面_点击底部清理按钮", "点击底部清理按钮");
                clearData();
                break;
        }
    }

    private void clearData() {
        // Each pick is checked on its own, so any mix of the five can be cleared. With none
        // selected, nothing is deleted, but the progress bar and reset below still run.
        if (AppPrefs.isClearCacheChecked(this)) {
            //清除缓存
            WebDataCleaner.clearCache(this);
        }
        if (AppPrefs.isClearHistoryChecked(this)) {
            DataLoaderHelper.clearHistory(getContentResolver(), true, false);
        }
        if (AppPrefs.isClearCookiesChecked(this)) {
            AgentWebConfig.removeAllCookies(null);
        }
        if (AppPrefs.isClearLocationChecked(this)) {
            WebDataCleaner.clearLocationData(this);
            // Besides the WebView location data, the location saved in AppPrefs is reset to an
            // empty string.
            AppPrefs.saveLocation(this, "");
        }
        if (AppPrefs.isClearAccountChecked(this)) {
            // The account pick deletes every row through DownloadRecordDao in the app's database.
            DownloadRecordDao.deleteAll(DatabaseHelper.getInstance(this).getDatabase());
        }
        // Hidden again by the delayed runnable below.
        progressBar.setVisibility(View.VISIBLE);
        // Refresh the counters and reset all options once clearing has had time to finish
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Same counting as initData, re-run because history may now be empty.
                Cursor cursor = DataLoaderHelper.queryHistory(getContentResolver());
                if (cursor != null && cursor.getCount() > 0 && !cursor.isClosed()) {
                    tvHisCount.setText(cursor.getCount() + "items");
                    cursor.close();
                } else {
                    tvHisCount.setText("0items");
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                mTvSize.setText(WebDataCleaner.getCacheSize(ClearCacheActivity.this));
                progressBar.setVisibility(View.GONE);
                // All five prefs are reset whatever was selected, so the next clear starts with
                // nothing picked. The checkboxes below are reset to match.
                AppPrefs.setClearHistoryChecked(ClearCacheActivity.this, false);
                AppPrefs.setClearCacheChecked(ClearCacheActivity.this, false);
                AppPrefs.setClearCookiesChecked(ClearCacheActivity.this, false);
                AppPrefs.setClearLocationChecked(ClearCacheActivity.this, false);
                AppPrefs.setClearAccountChecked(ClearCacheActivity.this, false);
                ivCacheCheck.setChecked(false);
                ivHisCheck.setChecked(false);
                ivLocationCheck.setChecked(false);
                ivCookiesCheck.setChecked(false);
                ivAccountCheck.setChecked(false);
            }
        }, 2000);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_clear_cache_layout;
    }

    @Override
    public boolean allowShowAd() {
        // Always false, so this screen never allows ads through ShowAdFilter.
        return false;
    }
}
