/*
 * Shows the icon and label of the current default browser and a clear button. The button opens
 * that app's system details screen for a result with request code 100. After 200 ms it also
 * launches the ClearDefaultPopActivity guide. When the details screen returns, this screen sets
 * result 1000 with the returned data and finishes. The header takes the theme colour on each
 * resume.
 */
package com.tools.dminibrowser.ui.activity.clear;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bestgo.adsplugin.ads.activity.ShowAdFilter;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;

import ads.manager.ThemeColors;
import ads.manager.DefaultBrowserUtils;
import ads.manager.AnalyticsHelper;

public class ClearDefaultBrowserActivity extends BaseActivity implements View.OnClickListener, ShowAdFilter {

    private ImageView ivIcon;
    private TextView tvLabel;
    private TextView tvClear;
    private ImageView ivBack;
    private LinearLayout mLlTop;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        AnalyticsHelper.getInstance(this).logEvent("清除默认浏览器页面_显示", "显示");
        refreshDefaultBrowserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLlTop.setBackgroundColor(ThemeColors.getThemeColor());
    }

    private void refreshDefaultBrowserInfo() {
        // getDefaultBrowserPackage is looked up again for each icon and label call. The icon is
        // set only when the lookup returns one, and the label only when it is non-empty. Otherwise
        // the layout's own content stays.
        if (DefaultBrowserUtils.getAppIcon(this, DefaultBrowserUtils.getDefaultBrowserPackage(this)) != null) {
            ivIcon.setImageDrawable(DefaultBrowserUtils.getAppIcon(this, DefaultBrowserUtils.getDefaultBrowserPackage(this)));
        }
        if (!TextUtils.isEmpty(DefaultBrowserUtils.getAppLabel(this, DefaultBrowserUtils.getDefaultBrowserPackage(this)))) {
            tvLabel.setText(DefaultBrowserUtils.getAppLabel(this, DefaultBrowserUtils.getDefaultBrowserPackage(this)));
        }
    }

    @Override
    protected void initView() {
        super.initView();
        ivIcon = findViewById(R.id.iv_icon);
        tvLabel = findViewById(R.id.tv_label);
        tvClear = findViewById(R.id.tv_clear);
        ivBack = findViewById(R.id.iv_back);
        // Click listeners are set here in initView, not in initListener as the other screens do.
        ivBack.setOnClickListener(this);
        tvClear.setOnClickListener(this);
        mLlTop = findViewById(R.id.ll_top);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                AnalyticsHelper.getInstance(this).logEvent("清除默认浏览器页面_点击返回", "点击返回");
                finish();
                break;
            case R.id.tv_clear:
                AnalyticsHelper.getInstance(this).logEvent("清除默认浏览器页面_清理默认按钮点击", "清理默认按钮点击");
                // Request code 100 is the value onActivityResult checks for.
                DefaultBrowserUtils.openAppDetailsForResult(this, DefaultBrowserUtils.getDefaultBrowserPackage(this), 100);
                // Runs 200 ms after the details screen was started, so the guide is launched after
                // it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(ClearDefaultBrowserActivity.this, ClearDefaultPopActivity.class));
                    }
                }, 200);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_clear_default_browser_layout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for request 100 is passed up as result 1000 together with the returned
        // data. Other request codes are ignored.
        if (requestCode == 100) {
            setResult(1000, data);
            finish();
        }
    }

    @Override
    public boolean allowShowAd() {
        return false;
    }
}
