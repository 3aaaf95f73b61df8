/*
 * Shows a weather promotion screen that picks one of two panels from a stored flag, logs analytics
 * for the display and each click, and closes itself after either button. The detail button clears
 * the flag before launching another app, so later visits to this screen show the ad frame instead
 * of the promotion panel.
 */
package com.tools.dminibrowser.ui.activity.weather;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;

import ads.manager.AppLauncher;
import ads.manager.AppPrefs;
import ads.manager.AnalyticsHelper;

public class WeatherAdActivity extends BaseActivity {
    @BindView(R.id.ll_weather_ad)
    LinearLayout mLlWeatherAd;
    @BindView(R.id.fl_ad)
    FrameLayout mFlAd;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Binding must come first, because the visibility switch below writes to the bound fields.
        ButterKnife.bind(this);
        AnalyticsHelper.getInstance(getApplicationContext()).logEvent("天气广告界面_显示","显示");
        if (AppPrefs.isWeatherAdEnabled(this)) {
            mLlWeatherAd.setVisibility(View.VISIBLE);
            mFlAd.setVisibility(View.GONE);
        } else {
            mLlWeatherAd.setVisibility(View.GONE);
            mFlAd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_weather_ad_layout;
    }


    @OnClick({R.id.iv_close, R.id.tv_detail})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                AnalyticsHelper.getInstance(getApplicationContext()).logEvent("天气广告界面_点击关闭","点击关闭");
                finish();
                break;
            // Clearing the flag here is what sends the next visit down the else branch of
            // initView.
            case R.id.tv_detail:
                AnalyticsHelper.getInstance(getApplicationContext()).logEvent("天气广告界面_点击详情","点击详情");
                //跳转详情
                AppPrefs.setWeatherAdEnabled(this, false);
                AppLauncher.launchApp(this, AppLauncher.getAppPackage(1));
                finish();
                break;
        }
    }
}
