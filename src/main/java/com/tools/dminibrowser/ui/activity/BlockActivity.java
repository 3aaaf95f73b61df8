/*
 * Shows a screen reporting how many ads and automatic jumps were blocked on a page, taking the
 * counts and URL from the launching intent's extras, and offers back, report and
 * upgrade-or-settings actions. initViews binds the views, parses the intent through onNewIntent,
 * fills the texts with refreshViews and loads a native ad. onResume refreshes again, so VIP and
 * blocker preference changes appear on return. The counts and URL sit in fields that parsing
 * writes and both display and reporting read, and an exit full-screen ad is shown when the screen
 * is destroyed.
 */
package com.tools.dminibrowser.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ads.AdFullControl;
import com.tools.dminibrowser.ads.AdNativeControl;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.ui.activity.setting.SecuritySettingActivity;
import com.tools.dminibrowser.ui.activity.vip.VIPActivity;

import ads.manager.AppPrefs;
import app.common.Analytics;
import ads.manager.ToastUtils;

public class BlockActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_ad_block)
    TextView mTvAdBlock;
    @BindView(R.id.tv_auto_jump)
    TextView mTvAutoJump;
    @BindView(R.id.tv_current_url)
    TextView mTvCurrentUrl;
    @BindView(R.id.btn_report)
    TextView mBtnReport;
    @BindView(R.id.iv_sheld)
    ImageView mIvSheld;
    @BindView(R.id.ll_block)
    RelativeLayout mLlBlock;
    /**
     * Category under which this screen logs its analytics events; the report action also logs the
     * URL under a second category.
     */
    private String logTag = "广告和自动跳转拦截页面";
    /**
     * Written only by onNewIntent and read by refreshViews and the report click; until an intent
     * is parsed the counts are 0 and the URL is null.
     */
    private String currentUrl;
    private int blockAdCount;
    private int autoJumpCount;
    @BindView(R.id.ll_upgrade)
    LinearLayout mLlUpgrade;
    @BindView(R.id.ll_adblock)
    LinearLayout mLlAdblock;
    @BindView(R.id.tv_open_upgrade)
    TextView mTvOpenUpgrade;
    @BindView(R.id.btn_upgrade)
    TextView mBtnUpgrade;
    @BindView(R.id.tv_problem)
    TextView mTvProblem;
    @BindView(R.id.fl_ad)
    FrameLayout mFlAd;


    @Override
    public void initViews(Bundle savedInstanceState) {
        // Must run first, because the @BindView fields stay null until bound.
        ButterKnife.bind(this);
        Analytics.getInstance(this).logEvent(logTag, "出现");
        // Reuses the extras parsing for the launching intent, so the fields are set before
        // refreshViews reads them.
        onNewIntent(getIntent());
        refreshViews();
        showAd();
    }

    private void showAd() {
        if (mFlAd != null) {
            AdNativeControl.ProtectNative.showAd(mFlAd,null);
        }
    }

    private void refreshViews() {
        // Each count line is the number, a space, then the localized label; for example,
        // blockAdCount 3 gives "3 " followed by the ads_blocked text. The URL line is the on text,
        // ": " and currentUrl.
        mTvAdBlock.setText(blockAdCount + " " + getResources().getString(R.string.ads_blocked));
        mTvAutoJump.setText(autoJumpCount + " " + getResources().getString(R.string.automatic_jump));
        mTvCurrentUrl.setText(getResources().getString(R.string.on) + ": " + currentUrl);
        // A VIP sees the ad-block panel; with either blocker off a prompt and a settings button,
        // with both on no upgrade panel. A non-VIP loses the ad-block panel.
        if (AppPrefs.isVip(this)) {
            mLlAdblock.setVisibility(View.VISIBLE);
            if (!AppPrefs.isJumpBlockEnabled(this) || !AppPrefs.isAdBlockEnabled(this)) {
                mTvOpenUpgrade.setText(R.string.no_open_this_function);
                mBtnUpgrade.setText(R.string.setting);
            }else {
                mLlUpgrade.setVisibility(View.GONE);
            }
        } else {
            // A non-VIP keeps the upgrade panel with its layout text, and its button leads to
            // VIPActivity.
            mLlAdblock.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshViews();
    }

    /**
     * Called by initViews for the launching intent and by the system for later ones, after which
     * onResume redraws with the new values; setIntent is not called, so getIntent keeps returning
     * the first intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // With ad blocking off, any passed count is ignored and 0 is shown, while the jump
            // count is always taken as passed; missing extras default to 0.
            if (AppPrefs.isAdBlockEnabled(this)) {
                blockAdCount = intent.getIntExtra("block_ad_count", 0);
            } else {
                blockAdCount = 0;
            }
            autoJumpCount = intent.getIntExtra("auto_jump_count", 0);
            String url = intent.getStringExtra("current_url");
            // Null and empty URLs both fall back to the not_detect_website text, so currentUrl is
            // never null after a non-null intent.
            if (TextUtils.isEmpty(url)) {
                currentUrl = getResources().getString(R.string.not_detect_website);
            } else {
                currentUrl = url;
            }
            Analytics.getInstance(this).logEvent(logTag, "拦截广告个数" + blockAdCount);
            Analytics.getInstance(this).logEvent(logTag, "拦截跳转个数" + autoJumpCount);
            Analytics.getInstance(this).logEvent(logTag, "当前网址:" + currentUrl);
        }
    }

    @OnClick({R.id.iv_back, R.id.btn_report,R.id.btn_upgrade})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // finish only schedules the close, so the event after it is still logged.
                finish();
                Analytics.getInstance(this).logEvent(logTag, "点击返回按钮");
                break;
            case R.id.btn_report:
                Analytics.getInstance(this).logEvent(logTag, "点击report");
                // Reporting consists of this analytics event carrying currentUrl; the toast
                // confirms it without waiting on any result.
                Analytics.getInstance(this).logEvent("上报问题网址", currentUrl);
                ToastUtils.show(this,getResources().getString(R.string.reoprt_success));
                break;
            case R.id.btn_upgrade:
                Intent intent;
                // VIP status is read at click time, so a user who has just become VIP is sent to
                // settings instead of the VIP screen.
                if(AppPrefs.isVip(this)){
                    Analytics.getInstance(this).logEvent(logTag,"点击设置");
                    intent = new Intent(BlockActivity.this, SecuritySettingActivity.class);
                }else{
                    Analytics.getInstance(this).logEvent(logTag,"点击升级");
                    intent = new Intent(BlockActivity.this, VIPActivity.class);
                }
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The exit ad is requested before the base class tears the activity down.
        AdFullControl.ExitProtectFull.showAd();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        // This layout must contain every id that BlockActivity_ViewBinding requires, or binding
        // throws.
        return R.layout.activity_block;
    }
}
