/*
 * A guide pop-up launched by ClearDefaultBrowserActivity when it opens the default browser's
 * details screen. It logs a display event, and tapping either the go-it text or the close area
 * finishes it.
 */
package com.tools.dminibrowser.ui.activity.clear;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.bestgo.adsplugin.ads.activity.ShowAdFilter;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;

import ads.manager.AnalyticsHelper;

public class ClearDefaultPopActivity extends BaseActivity implements View.OnClickListener, ShowAdFilter {

    private TextView tvGoIt;
    private View mViewClose;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        AnalyticsHelper.getInstance(this).logEvent("清除默认浏览器引导页面_显示", "显示");
    }

    @Override
    protected void initView() {
        super.initView();
        tvGoIt = findViewById(R.id.tv_go_it);
        mViewClose = findViewById(R.id.view_close);
        tvGoIt.setOnClickListener(this);
        mViewClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The view id is not checked, because only tvGoIt and mViewClose have this listener and
        // both just close the screen.
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_clear_default_pop_layout;
    }

    @Override
    public boolean allowShowAd() {
        // Always false, so this screen never allows ads through ShowAdFilter.
        return false;
    }
}
