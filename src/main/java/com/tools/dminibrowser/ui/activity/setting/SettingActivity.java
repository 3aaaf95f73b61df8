/*
 * Settings screen for the browser. It mirrors stored preferences and the system default-browser
 * state into switches and rows, writes changes back through AppPrefs, and logs each action through
 * AnalyticsHelper. Taps on the default-browser row or switch, or an intent carrying
 * SET_UP_BROWSER, lead to showSetDefaultBrowser. That either opens ClearDefaultBrowserActivity
 * when some default browser exists, or shows a dimmed guide popup built from popView. Closing the
 * popup through its callback records success in onDefaultBrowserSet, and onDestroy turns that into
 * a toast only if the system default really is this app.
 */
package com.tools.dminibrowser.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bestgo.adsplugin.ads.activity.ShowAdFilter;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.ui.activity.clear.ClearCacheActivity;
import com.tools.dminibrowser.ui.activity.clear.ClearDefaultBrowserActivity;

import ads.manager.AnalyticsHelper;
import ads.manager.AppPrefs;
import ads.manager.DefaultBrowserHelper;
import ads.manager.PopupHelper;
import ads.manager.ThemeColors;
import ads.manager.ToastUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ShowAdFilter {
    public static final String TAG = "SettingActivity";
    private LinearLayout setDefaultLayout;
    private LinearLayout clearDataLayout;
    private LinearLayout mainSettingLayout;
    private LinearLayout passwordManagementLayout;
    private LinearLayout setPasswordLayout;
    private LinearLayout mLlTop;
    private ImageView backButton;
    private SwitchCompat exitSwitch;
    private SwitchCompat preloadSwitch;
    private SwitchCompat setDefaultSwitch;
    private LinearLayout exitLayout;
    private LinearLayout preloadLayout;
    private View popView;
    private PopupWindow mPopupWindow;
    private ImageView closeButton;
    /**
     * Set only by onDefaultBrowserSet and read in onDestroy; it belongs to this activity instance,
     * so a recreated screen starts again at false.
     */
    private boolean defaultBrowserSetSucceeded = false;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        AnalyticsHelper.getInstance(this).logEvent("设置默认清理页面_显示", "显示");
        initPopView();
        // The exit switch shows the inverse of the stored flag: a stored disabled value of true
        // leaves the switch off.
        exitSwitch.setChecked(!AppPrefs.isExitPromptDisabled(this));
        preloadSwitch.setChecked(AppPrefs.isPreloadEnabled(this));
        // Sends the launch intent down the same path as later intents, so a first launch with
        // SET_UP_BROWSER also opens the default-browser flow.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.hasExtra("SET_UP_BROWSER")) {
            // Removing the extra from this intent object keeps a repeat call on the same intent
            // from reopening the flow.
            intent.removeExtra("SET_UP_BROWSER");
            // Posting defers the call until mainSettingLayout is attached and the current
            // main-thread work ends, since the popup is anchored to that view.
            mainSettingLayout.post(new Runnable() {
                @Override
                public void run() {
                    showSetDefaultBrowser();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume because the default browser can change while this screen is hidden.
        // It also undoes the visual toggle left by a tap on setDefaultSwitch.
        updateDefaultBrowserSwitch();

        if (AppPrefs.hasPassword(this)) {
            passwordManagementLayout.setVisibility(View.VISIBLE);
            setPasswordLayout.setVisibility(View.GONE);
        } else {
            passwordManagementLayout.setVisibility(View.GONE);
            setPasswordLayout.setVisibility(View.VISIBLE);
        }
        mLlTop.setBackgroundColor(ThemeColors.getBackgroundColor());
    }

    private void updateDefaultBrowserSwitch() {
        // Checked only when the default browser package equals this app's package; a null or empty
        // package, or another browser's package, leaves it unchecked.
        if (!TextUtils.isEmpty(DefaultBrowserHelper.getDefaultBrowserPackage(this)) && DefaultBrowserHelper.getDefaultBrowserPackage(this).equals(getPackageName())) {
            setDefaultSwitch.setChecked(true);
            return;
        }
        setDefaultSwitch.setChecked(false);
    }

    private void initPopView() {
        // Inflated once with no parent and reused as the content of every guide popup shown here.
        popView = LayoutInflater.from(this).inflate(R.layout.show_set_default_browser_layout, null);
        closeButton = popView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setDefaultLayout = findViewById(R.id.ll_set_default);
        clearDataLayout = findViewById(R.id.ll_clear_data);
        mainSettingLayout = findViewById(R.id.ll_main_setting);
        passwordManagementLayout = findViewById(R.id.ll_password_management);
        setPasswordLayout = findViewById(R.id.ll_set_password);
        mLlTop = findViewById(R.id.ll_top);
        backButton = findViewById(R.id.iv_back);
        exitSwitch = findViewById(R.id.switch_exit);
        preloadSwitch = findViewById(R.id.switch_preload);
        setDefaultSwitch = findViewById(R.id.switch_set_default);
        exitLayout = findViewById(R.id.ll_set_exit);
        preloadLayout = findViewById(R.id.ll_set_preload);
    }

    @Override
    protected void initListener() {
        super.initListener();
        setDefaultLayout.setOnClickListener(this);
        clearDataLayout.setOnClickListener(this);
        passwordManagementLayout.setOnClickListener(this);
        setPasswordLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        exitSwitch.setOnCheckedChangeListener(this);
        preloadSwitch.setOnCheckedChangeListener(this);
        // The default switch gets a click listener, not a checked-change listener, so its checked
        // state is never stored; a tap only starts showSetDefaultBrowser.
        setDefaultSwitch.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        preloadLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                AnalyticsHelper.getInstance(this).logEvent("设置默认清理页面_点击返回", "点击返回");
                finish();
                break;
            case R.id.ll_set_default:
                AnalyticsHelper.getInstance(this).logEvent("设置默认清理页面_设置默认浏览器", "设置默认浏览器");
                showSetDefaultBrowser();
                break;
            case R.id.ll_clear_data:
                AnalyticsHelper.getInstance(this).logEvent("设置默认清理页面_清理数据", "清理数据");
                AppPrefs.setCacheCleared(this,true);
                AppPrefs.setDataCleared(this,true);
                startActivity(new Intent(this, ClearCacheActivity.class));
                break;
            case R.id.ll_set_password:
                AnalyticsHelper.getInstance(this).logEvent("设置默认清理页面_点击设置密码", "点击设置密码");
                startActivity(new Intent(this, PasswordManagerActivity.class).putExtra("SET_PASSWORD", "set_password"));
                break;
            case R.id.ll_password_management:
                AnalyticsHelper.getInstance(this).logEvent("设置默认清理页面_点击密码管理", "点击密码管理");
                startActivity(new Intent(this, PasswordManagerActivity.class).putExtra("MANAGE_PASSWORD", "manage_password"));
                break;
            case R.id.ll_set_exit:
                AnalyticsHelper.getInstance(this).logEvent("设置默认清理页面_点击是否显示退出弹窗", "点击是否显示退出弹窗");
                // The value is written from the state before the toggle: a checked switch (prompt
                // shown) stores disabled as true, and the toggle below then unchecks it. That
                // setChecked also fires onCheckedChanged, which stores the same value again and
                // logs a second event.
                AppPrefs.setExitPromptDisabled(this, exitSwitch.isChecked());
                exitSwitch.setChecked(!exitSwitch.isChecked());
                break;
            case R.id.ll_set_preload:
                if (preloadSwitch.isChecked()) {
                    AnalyticsHelper.getInstance(this).logEvent("设置默认清理页面_关闭预加载", "关闭预加载");
                } else {
                    AnalyticsHelper.getInstance(this).logEvent("设置默认清理页面_打开预加载", "打开预加载");
                }
                //点击按钮和点击switch会造成点击一次出发两次回调
                AppPrefs.setPreloadEnabled(this, !preloadSwitch.isChecked());
                // The inverse of the current state was stored just above, so on becomes off and
                // off becomes on. This flip also reaches onCheckedChanged, which stores the same
                // value again.
                preloadSwitch.setChecked(!preloadSwitch.isChecked());

                break;
            case R.id.iv_close:
                AnalyticsHelper.getInstance(this).logEvent("always引导pop", "关闭按钮");
                PopupHelper.dismissPopup();
                break;
            case R.id.switch_set_default:
                AnalyticsHelper.getInstance(this).logEvent("设置默认清理页面_设置默认浏览器switch", "设置默认浏览器switch");
                showSetDefaultBrowser();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_layout;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.switch_exit:
                AnalyticsHelper.getInstance(this).logEvent("设置默认清理页面_点击是否显示退出弹窗", "点击是否显示退出弹窗");
                AppPrefs.setExitPromptDisabled(this, !isChecked);
                break;
            case R.id.switch_preload:
                if (isChecked) {
                    AnalyticsHelper.getInstance(this).logEvent("设置默认清理页面_打开预加载", "打开预加载");
                } else {
                    AnalyticsHelper.getInstance(this).logEvent("设置默认清理页面_关闭预加载", "关闭预加载");
                }
                AppPrefs.setPreloadEnabled(this, isChecked);
                break;
        }
    }

    /**
     * Branches on whether any default browser is registered, including this app itself. The
     * ClearDefaultBrowserActivity result returns through onActivityResult.
     */
    private void showSetDefaultBrowser() {
        if (!TextUtils.isEmpty(DefaultBrowserHelper.getDefaultBrowserPackage(this))) {
            AnalyticsHelper.getInstance(this).logEvent("设置默认浏览器_有默认浏览器", "有默认浏览器");
            startActivityForResult(new Intent(this, ClearDefaultBrowserActivity.class), 1000);
            if (!DefaultBrowserHelper.getDefaultBrowserPackage(this).equals(getPackageName())) {
                AnalyticsHelper.getInstance(this).logEvent("设置默认浏览器_默认有别的浏览器", "默认有别的浏览器");
            }
        } else {
            AnalyticsHelper.getInstance(this).logEvent("设置默认浏览器_没有默认浏览器", "没有默认浏览器");

            // In this branch no default is set, so the test holds. The popup is skipped once the
            // activity is finishing.
            if (TextUtils.isEmpty(DefaultBrowserHelper.getDefaultBrowserPackage(this)) || !DefaultBrowserHelper.getDefaultBrowserPackage(this).equals(getPackageName())) {
                //清理页引导弹窗
                if (!isFinishing()) mPopupWindow = PopupHelper.showDimmedPopup(this, mainSettingLayout, popView, new PopupHelper.CloseCallback() {

                    @Override
                    public void close() {
                        // Runs when PopupHelper calls the close callback. onDestroy later checks
                        // the real default before showing any toast.
                        onDefaultBrowserSet();
                    }

                });
            }
        }
    }

    private void onDefaultBrowserSet() {
        // Marks success in both places: the persistent flag through AppPrefs and the in-memory
        // flag read by onDestroy.
        DefaultBrowserHelper.setDefaultBrowser(this);
        AnalyticsHelper.getInstance(this).logEvent("默认浏览器_设置成功", "设置成功");
        AppPrefs.setDefaultBrowserSetFlag(this,true);
        defaultBrowserSetSucceeded = true;
    }

    @Override
    protected void onDestroy() {
        // A toast needs both this instance's flag and the system default being this app. The
        // application context is used because the activity is being torn down, and clearing the
        // flag limits it to one toast.
        if (defaultBrowserSetSucceeded && !TextUtils.isEmpty(DefaultBrowserHelper.getDefaultBrowserPackage(this)) && DefaultBrowserHelper.getDefaultBrowserPackage(this).equals(getPackageName())) {
            ToastUtils.showToast(getApplicationContext(), R.string.set_as_defalut_browser_succeed);
            defaultBrowserSetSucceeded = false;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The test is on resultCode, not requestCode, so the popup can follow only when
        // ClearDefaultBrowserActivity returns 1000 and this app is still not the default.
        if (resultCode == 1000) {
            if (TextUtils.isEmpty(DefaultBrowserHelper.getDefaultBrowserPackage(this)) || !DefaultBrowserHelper.getDefaultBrowserPackage(this).equals(getPackageName())) {
                //清理页引导弹窗
                if (!isFinishing()) mPopupWindow = PopupHelper.showDimmedPopup(this, mainSettingLayout, popView, new PopupHelper.CloseCallback() {

                    @Override
                    public void close() {
                        onDefaultBrowserSet();
                    }

                });
            }
        }
    }

    @Override
    public boolean allowShowAd() {
        return false;
    }
}
