/*
 * Shows an introduction to the gesture lock that either opens GestureLockActivity or closes with
 * result 96. initData clears the splash flag in AppPrefs as soon as the screen is displayed, so
 * dismissing it by any route still counts as shown. The back key is swallowed, so the screen
 * closes only through its buttons.
 */
package com.tools.dminibrowser.ui.activity.lock;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;

import ads.manager.AppPrefs;
import ads.manager.AnalyticsHelper;

public class GestureLockSplashActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivEnter;
    private TextView tvTryIt;
    private ImageView ivClose;
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        AnalyticsHelper.getInstance(this).logEvent("手势锁引导页面_显示","显示");
        AppPrefs.setShowGestureLockSplash(this,false);
        onNewIntent(getIntent());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent!=null&&intent.hasExtra("SHOWAD")){
            intent.getBooleanExtra("SHOWAD",true);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        tvTryIt = findViewById(R.id.tv_try_it);
        ivClose = findViewById(R.id.iv_close);
        ivEnter = findViewById(R.id.iv_enter);
        ivEnter.setOnClickListener(this);
        tvTryIt.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture_lock_splash_layout;
    }

    @Override
    public void onClick(View v) {
        // iv_enter and tv_try_it share one case. The finish() after the switch runs on every
        // click, so this screen closes even after it starts GestureLockActivity.
        switch (v.getId()){
            case R.id.iv_enter:
            case R.id.tv_try_it:
                AnalyticsHelper.getInstance(this).logEvent("手势锁引导页面_点击yes","点击yes");
                startActivity(new Intent(this,GestureLockActivity.class));
                break;
            case R.id.iv_close:
                AnalyticsHelper.getInstance(this).logEvent("手势锁引导页面_点击叉号","点击叉号");
                // Result 96 is set only by the close button; the try-it path finishes without
                // setting a result.
                setResult(96,new Intent());
                break;
        }
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling in super never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean allowShowAd() {
        return true;
    }
}
