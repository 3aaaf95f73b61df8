/*
 * Settings screen with six on/off options (screenshot blocking, password autofill, ad blocking,
 * analytics blocking, script disabling and HTTPS everywhere), each stored through AppPrefs.
 * initView binds the views, logs that the page appeared, and lets initState copy every stored
 * value into its switch before any listener is attached. After that, a value changes in one of two
 * ways: a tap on the row goes through onViewClicked, while dragging the switch itself goes through
 * onCheckedChanged, and both log an event and write the preference. Ad blocking is open only to
 * VIP users; for anyone else, both paths show a popup that can lead to VIPActivity. When the
 * screen is destroyed, the current browser tab, if there is one, is reloaded.
 */
package com.tools.dminibrowser.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.ui.activity.vip.VIPActivity;

import ads.manager.AppPrefs;
import app.common.Analytics;
import app.common.PopupUtils;
import g.c.BrowserTab;
import g.c.TabManager;

public class SecuritySettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_setting)
    TextView mTvSetting;
    @BindView(R.id.ll_top)
    LinearLayout mLlTop;
    @BindView(R.id.switch_auto_fill_password)
    SwitchCompat mSwitchAutoFillPassword;
    @BindView(R.id.ll_auto_fill_password)
    LinearLayout mLlAutoFillPassword;
    @BindView(R.id.switch_block_ad)
    SwitchCompat mSwitchBlockAd;
    @BindView(R.id.ll_block_ad)
    LinearLayout mLlBlockAd;
    @BindView(R.id.switch_block_analytic)
    SwitchCompat mSwitchBlockAnalytic;
    @BindView(R.id.ll_block_analytic)
    LinearLayout mLlBlockAnalytic;
    @BindView(R.id.switch_screenshot)
    SwitchCompat mSwitchScreenshot;
    @BindView(R.id.ll_screen_shot)
    LinearLayout mLlScreenShot;
    @BindView(R.id.switch_disable_script)
    SwitchCompat mSwitchDisableScript;
    @BindView(R.id.ll_disable_script)
    LinearLayout mLlDisableScript;
    @BindView(R.id.switch_https_everywhere)
    SwitchCompat mSwitchHttpsEverywhere;
    @BindView(R.id.ll_https_everywhere)
    LinearLayout mLlHttpsEverywhere;
    /**
     * Page name passed as the first argument of every trackEvent call in this class, so all of
     * this screen's events share it.
     */
    private String pageName = "安全设置页面";


    @Override
    public int getLayoutId() {
        return R.layout.activity_security_setting;
    }


    @Override
    public void initView(Bundle bundle) {
        // Binding has to come first: initState reads and writes the switch fields, which stay null
        // until ButterKnife fills them.
        ButterKnife.bind(this);
        Analytics.getInstance(this).trackEvent(pageName, "出现");
        initState();
    }


    private void initState() {
        if (AppPrefs.isScreenshotDisabled(this)) {
            mSwitchScreenshot.setChecked(true);
        } else {
            mSwitchScreenshot.setChecked(false);
        }
        if (AppPrefs.isAutoFillPasswordEnabled(this)) {
            mSwitchAutoFillPassword.setChecked(true);
        } else {
            mSwitchAutoFillPassword.setChecked(false);
        }
        // The ad-block switch shows on only for a VIP user whose preference is on; a non-VIP user
        // sees it off even if the stored value is true.
        if (AppPrefs.isVip(this)) {
            if (AppPrefs.isBlockAdEnabled(this)) {
                mSwitchBlockAd.setChecked(true);
            } else {
                mSwitchBlockAd.setChecked(false);
            }
        } else {
            mSwitchBlockAd.setChecked(false);
        }
        if (AppPrefs.isBlockAnalyticEnabled(this)) {
            mSwitchBlockAnalytic.setChecked(true);
        } else {
            mSwitchBlockAnalytic.setChecked(false);
        }
        if (AppPrefs.isScriptDisabled(this)) {
            mSwitchDisableScript.setChecked(true);
        } else {
            mSwitchDisableScript.setChecked(false);
        }

        if (AppPrefs.isHttpsEverywhereEnabled(this)) {
            mSwitchHttpsEverywhere.setChecked(true);
        } else {
            mSwitchHttpsEverywhere.setChecked(false);
        }


        // Listeners are attached only after every switch has its starting state; attached earlier,
        // the setChecked calls above would fire onCheckedChanged and log events and rewrite
        // preferences the user never changed.
        mSwitchScreenshot.setOnCheckedChangeListener(this);
        mSwitchAutoFillPassword.setOnCheckedChangeListener(this);
        mSwitchBlockAd.setOnCheckedChangeListener(this);
        mSwitchDisableScript.setOnCheckedChangeListener(this);
        mSwitchBlockAnalytic.setOnCheckedChangeListener(this);
        mSwitchHttpsEverywhere.setOnCheckedChangeListener(this);

    }

    /**
     * Handles the back arrow and the six row containers; the switches inside the rows are not in
     * this list and reach onCheckedChanged instead.
     */
    @OnClick({R.id.iv_back, R.id.ll_auto_fill_password, R.id.ll_block_ad, R.id.ll_block_analytic, R.id.ll_screen_shot,
            R.id.ll_disable_script, R.id.ll_https_everywhere})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // finish does not leave this method, so the back-arrow event below is still
                // logged.
                finish();
                Analytics.getInstance(this).trackEvent(pageName, "返回箭头点击");
                break;

            case R.id.ll_auto_fill_password:
                // The event and the new value both come from the switch state before it flips. The
                // preference is written first, then the switch is toggled to match (toggleQuietly,
                // so that onCheckedChanged does not log and write it again). The other rows do the
                // same.
                if (mSwitchAutoFillPassword.isChecked()) {
                    Analytics.getInstance(this).trackEvent(pageName, "关闭自动填充密码");
                } else {
                    Analytics.getInstance(this).trackEvent(pageName, "打开自动填充密码");
                }
                AppPrefs.setAutoFillPassword(this, !mSwitchAutoFillPassword.isChecked());
                toggleQuietly(mSwitchAutoFillPassword);
                break;
            case R.id.ll_block_ad:

                // Non-VIP users get the popup and an early return, so neither the preference nor
                // the switch changes.
                if (!AppPrefs.isVip(this)) {
                    Analytics.getInstance(this).trackEvent(pageName, "VIP弹窗出现");
                    showVipPopup();
                    return;
                }

                if (mSwitchBlockAd.isChecked()) {
                    Analytics.getInstance(this).trackEvent(pageName, "关闭广告拦截");
                } else {
                    Analytics.getInstance(this).trackEvent(pageName, "打开广告拦截");
                }
                AppPrefs.setBlockAd(this, !mSwitchBlockAd.isChecked());
                toggleQuietly(mSwitchBlockAd);
                break;
            case R.id.ll_block_analytic:
                if (mSwitchBlockAnalytic.isChecked()) {
                    Analytics.getInstance(this).trackEvent(pageName, "关闭统计拦截");
                } else {
                    Analytics.getInstance(this).trackEvent(pageName, "打开统计拦截");
                }
                AppPrefs.setBlockAnalytic(this, !mSwitchBlockAnalytic.isChecked());
                toggleQuietly(mSwitchBlockAnalytic);
                break;
            case R.id.ll_screen_shot:
                if (mSwitchScreenshot.isChecked()) {
                    Analytics.getInstance(this).trackEvent(pageName, "关闭禁止截屏");
                } else {
                    Analytics.getInstance(this).trackEvent(pageName, "打开禁止截屏");
                }
                // Example: the switch is on, so the close event is logged, false is written, and
                // toggleQuietly turns the switch off without a second write.
                AppPrefs.setScreenshotDisabled(this, !mSwitchScreenshot.isChecked());
                toggleQuietly(mSwitchScreenshot);

                break;


            case R.id.ll_disable_script:
                if (mSwitchDisableScript.isChecked()) {
                    Analytics.getInstance(this).trackEvent(pageName, "关闭禁止脚本");
                } else {
                    Analytics.getInstance(this).trackEvent(pageName, "打开禁止脚本");
                }
                AppPrefs.setScriptDisabled(this, !mSwitchDisableScript.isChecked());
                toggleQuietly(mSwitchDisableScript);
                break;
            case R.id.ll_https_everywhere:


                if (mSwitchHttpsEverywhere.isChecked()) {
                    Analytics.getInstance(this).trackEvent(pageName, "关闭https_everywhere");
                } else {
                    Analytics.getInstance(this).trackEvent(pageName, "打开https_everywhere");
                }
                AppPrefs.setHttpsEverywhere(this, !mSwitchHttpsEverywhere.isChecked());
                toggleQuietly(mSwitchHttpsEverywhere);
                break;
        }
    }

    /** Flips the switch with its listener off; the row tap has already logged and saved. */
    private void toggleQuietly(CompoundButton button) {
        button.setOnCheckedChangeListener(null);
        button.setChecked(!button.isChecked());
        // The listener is put back so a later drag on the switch itself still reaches
        // onCheckedChanged.
        button.setOnCheckedChangeListener(this);
    }

    /**
     * Runs when the user drags a switch or when setChecked changes a switch while this listener is
     * attached. isChecked is already the new state, so it is written as it is, whereas a row tap
     * writes the inverse of the old state.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            case R.id.switch_screenshot:

                if (!isChecked) {
                    Analytics.getInstance(this).trackEvent(pageName, "关闭禁止截屏");
                } else {
                    Analytics.getInstance(this).trackEvent(pageName, "打开禁止截屏");
                }
                AppPrefs.setScreenshotDisabled(this, isChecked);

                break;
            case R.id.switch_auto_fill_password:

                if (!isChecked) {
                    Analytics.getInstance(this).trackEvent(pageName, "关闭自动填充密码");
                } else {
                    Analytics.getInstance(this).trackEvent(pageName, "打开自动填充密码");
                }
                AppPrefs.setAutoFillPassword(this, isChecked);

                break;
            case R.id.switch_block_ad:
                // A non-VIP user cannot turn ad blocking on: the switch is forced back off, the
                // popup is shown, and nothing is logged or stored here.
                if (!AppPrefs.isVip(this)) {
                    mSwitchBlockAd.setChecked(false);
                    showVipPopup();
                    return;
                }
                if (!isChecked) {
                    Analytics.getInstance(this).trackEvent(pageName, "关闭广告拦截");
                } else {
                    Analytics.getInstance(this).trackEvent(pageName, "打开广告拦截");
                }
                AppPrefs.setBlockAd(this, isChecked);
                break;
            case R.id.switch_block_analytic:

                if (!isChecked) {
                    Analytics.getInstance(this).trackEvent(pageName, "关闭统计拦截");
                } else {
                    Analytics.getInstance(this).trackEvent(pageName, "打开统计拦截");
                }
                AppPrefs.setBlockAnalytic(this, isChecked);
                break;

            case R.id.switch_disable_script:

                if (!isChecked) {
                    Analytics.getInstance(this).trackEvent(pageName, "关闭禁止脚本");
                } else {
                    Analytics.getInstance(this).trackEvent(pageName, "打开禁止脚本");
                }
                AppPrefs.setScriptDisabled(this, isChecked);
                break;
            case R.id.switch_https_everywhere:
                if (!isChecked) {
                    Analytics.getInstance(this).trackEvent(pageName, "关闭https_everywhere");
                } else {
                    Analytics.getInstance(this).trackEvent(pageName, "打开https_everywhere");
                }
                AppPrefs.setHttpsEverywhere(this, isChecked);
                break;
            // Any other id is ignored; only the six switches registered in initState should reach
            // this method.
            default:
                break;
        }

    }


    /**
     * Inflates the go-to-VIP layout and wraps it in a PopupWindow through PopupUtils.createPopup.
     * The window is final because both anonymous click handlers below need it to dismiss
     * themselves.
     */
    private void showVipPopup() {
        View popupView = View.inflate(this, R.layout.go_to_vip, null);
        final PopupWindow popupWindow = PopupUtils.createPopup(this, popupView);
        popupView.findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance(SecuritySettingActivity.this).trackEvent(pageName, "VIP弹窗取消");
                popupWindow.dismiss();
            }
        });
        popupView.findViewById(R.id.btn_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss the popup; only the upgrade button then opens VIPActivity
                // on top of this screen.
                popupWindow.dismiss();
                Analytics.getInstance(SecuritySettingActivity.this).trackEvent(pageName, "VIP弹窗点击upgrade");
                startActivity(new Intent(SecuritySettingActivity.this, VIPActivity.class));

            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume makes the ad-block row visible again.
        mLlBlockAd.setVisibility(View.VISIBLE);


    }

    @Override
    public void onBackPressed() {
        // Only delegates; back behaviour is the superclass's.
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // getCurrentTab may return null, for example when no tab is open, so the reload is
        // guarded; it runs before super.onDestroy.
        BrowserTab tab = TabManager.getInstance().getCurrentTab();
        if (tab != null) {
            tab.reload();
        }
        super.onDestroy();
    }


}
