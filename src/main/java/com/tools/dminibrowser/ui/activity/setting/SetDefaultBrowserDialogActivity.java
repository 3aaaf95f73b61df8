/*
 * Dialog-style screen about the default browser. Closing it only finishes. The set-up button opens
 * SettingActivity with the SET_UP_BROWSER extra and then finishes. ButterKnife.bind in onInitData
 * routes clicks on both views to onViewClicked through the binding class.
 */
package com.tools.dminibrowser.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;

import ads.manager.AnalyticsHelper;

public class SetDefaultBrowserDialogActivity extends BaseActivity {


    @Override
    public void onInitData(@Nullable Bundle bundle) {
        AnalyticsHelper.getInstance(this).logEvent("设置默认浏览器dialog界面_show", "显示");
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_close, R.id.tv_go_set_up})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                AnalyticsHelper.getInstance(this).logEvent("设置默认浏览器dialog界面_点击关闭", "点击关闭");
                finish();
                break;
            case R.id.tv_go_set_up:
                AnalyticsHelper.getInstance(this).logEvent("设置默认浏览器dialog界面_点进设置默认浏览器", "点进设置默认浏览器");
                // Finishing after starting SettingActivity takes this dialog off the back stack,
                // so Back from settings does not return to it.
                startActivity(new Intent(this, SettingActivity.class).putExtra("SET_UP_BROWSER","set_up_browser"));
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_default_dialog_layout;
    }
}
