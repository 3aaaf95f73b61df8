/*
 * Shows a full-screen screen that closes itself 1.5 seconds after onInitData, finishing with
 * result code 10010 and the alpha_out_pass exit animation. onInitData posts the delayed finish on
 * a Handler. onResume recolours the top bar with the current theme colour. allowShowAd answers
 * false to ShowAdFilter.
 */
package com.tools.dminibrowser.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bestgo.adsplugin.ads.activity.ShowAdFilter;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;

import ads.manager.AnalyticsHelper;
import ads.manager.ThemeColors;

public class PasswordSetSuccessActivity extends BaseActivity implements ShowAdFilter{

    private Handler mHandler;
    private LinearLayout mLlTop;

    @Override
    public void onInitData(@Nullable Bundle bundle) {
        AnalyticsHelper.getInstance(this).logEvent("隐私密码设置成功界面_显示", "显示");
        mHandler = new Handler();
        // The delay is 1500 ms. The runnable finishes with a result, so the caller receives 10010
        // without any user input.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishWithResult();
            }
        }, 1500);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mLlTop = findViewById(R.id.ll_top);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume rather than once in initViews, so a theme colour that changed
        // while the screen was away shows on return.
        mLlTop.setBackgroundColor(ThemeColors.getThemeColor());
    }

    @Override
    protected void setupWindow() {
        super.setupWindow();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void finishWithResult() {
        setResult(10010, new Intent());
        finish();
        // Called right after finish, so the 0 enter animation and the alpha_out_pass exit
        // animation replace the default transition.
        overridePendingTransition(0, R.anim.alpha_out_pass);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mHandler != null){
            mHandler = null ;
        }
    }
    //不展示广告
    @Override
    public boolean allowShowAd() {
        return false;
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_pass_succeed_layout;
    }


}
