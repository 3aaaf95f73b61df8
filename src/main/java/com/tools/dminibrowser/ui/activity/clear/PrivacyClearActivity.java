/*
 * Erases the browsing data selected in AppPrefs and plays a short cleaning animation before
 * closing itself and the main screen. initData binds the views, erases the data and requests a
 * full-screen ad. onResume then starts the animation chain. A spinning fan runs while a 2.2-second
 * timer counts down. The clean panel then fades out, the privacy panel fades in, a finish
 * broadcast goes to the main screen, and this activity finishes one second later.
 */
package com.tools.dminibrowser.ui.activity.clear;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.just.library.AgentWebConfig;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ads.AdFullControl;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.ui.views.ConfettiView;

import ads.manager.AnalyticsHelper;
import ads.manager.AppPrefs;
import ads.manager.DataLoaderHelper;
import ads.manager.ThemeColors;
import ads.manager.WebDataCleaner;

import java.util.Timer;
import java.util.TimerTask;

public class PrivacyClearActivity extends BaseActivity {
    /**
     * These fields are filled by PrivacyClearActivity_ViewBinding when ButterKnife.bind runs in
     * initData.
     */
    @BindView(R.id.iv_scan_fan) ImageView mIvScanFan;
    @BindView(R.id.fl_clean) FrameLayout mFlClean;
    @BindView(R.id.ll_privacy) LinearLayout mLlPrivacy;
    @BindView(R.id.iv_carbager) ImageView mIvCarbager;
    @BindView(R.id.fl_top) FrameLayout mFlTop;
    @BindView(R.id.confet_view) ConfettiView mConfettiView;

    private float unitBase = 1000;
    private String sizeUnit = "KB";
    private String sizeText = "1000";

    @Override public void initData(@Nullable Bundle savedInstanceState) {
        // Binding must come before onResume, because the animation chain uses every bound view.
        ButterKnife.bind(this);
        AnalyticsHelper.getInstance(this).logEvent("退出动画界面_显示", "显示");
        clearData();
        AdFullControl.ExitPrivacyCleanFull.showAd();
    }

    @Override protected void onStart() {
        super.onStart();
        AppPrefs.isNotAskAgain(this);
    }

    @Override protected void onResume() {
        super.onResume();
        mFlTop.setBackgroundColor(ThemeColors.getThemeColor());
        // Started from onResume, so the whole sequence restarts each time the activity resumes.
        startExitAnimation();
    }

    private void startExitAnimation() {
        final AlphaAnimation cleanFadeOut = new AlphaAnimation(1, 0);
        cleanFadeOut.setDuration(500);
        final AlphaAnimation privacyFadeIn = new AlphaAnimation(0, 1);
        privacyFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
                // The privacy panel is made visible only when its fade-in begins, after the clean
                // panel has been removed.
                mLlPrivacy.setVisibility(View.VISIBLE);
            }

            @Override public void onAnimationEnd(Animation animation) {
                // Tells the main screen to close, as the Exit path of the dialog does, and then
                // ends this activity after a one-second pause.
                sendBroadcast(new Intent("com.tools.dminibrowser.finish.main"));
                new Timer().schedule(new TimerTask() {
                    @Override public void run() {
                        finish();
                    }
                }, 1000);
            }

            @Override public void onAnimationRepeat(Animation animation) {

            }
        });

        cleanFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {

            }

            @Override public void onAnimationEnd(Animation animation) {
                // GONE removes the clean panel from layout, so the privacy panel can take its
                // place.
                mFlClean.setVisibility(View.GONE);
                mLlPrivacy.startAnimation(privacyFadeIn);
            }

            @Override public void onAnimationRepeat(Animation animation) {

            }
        });

        // Turns once per second about the image's centre. The linear interpolator and infinite
        // restarts keep the speed even until clearAnimation stops it.
        final RotateAnimation rotateAnim = new RotateAnimation(0, 360,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(1000);
        rotateAnim.setRepeatMode(Animation.RESTART);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setInterpolator(new LinearInterpolator());
        mIvScanFan.startAnimation(rotateAnim);

        // The animated value is never read. The animator serves only as a timer that fires
        // onAnimationEnd 200 ms + 2000 ms = 2.2 s after start.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 0);
        valueAnimator.setStartDelay(200);
        valueAnimator.setDuration(2000);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Stops the endless fan rotation before the fan is hidden.
                mIvScanFan.clearAnimation();
                mIvScanFan.setVisibility(View.GONE);
                mIvCarbager.setVisibility(View.GONE);
                mConfettiView.setVisibility(View.GONE);
                mFlClean.startAnimation(cleanFadeOut);
            }
        });
        valueAnimator.start();
    }

    private void clearData() {
        // Each step runs only if its flag is set and the activity is not already finishing.
        if (AppPrefs.isClearHistory(this) && !isFinishing()) DataLoaderHelper.clearHistory(getContentResolver(), true, false);
        if (AppPrefs.isClearCache(this) && !isFinishing()) WebDataCleaner.clearCache(this);
        if (AppPrefs.isClearLocation(this) && !isFinishing()) {
            WebDataCleaner.clearLocationData(this);
            // Besides the WebView location data, the stored location string is reset to empty.
            AppPrefs.setLocationData(this, "");
        }
        if (AppPrefs.isClearCookies(this) && !isFinishing()) AgentWebConfig.removeAllCookies(null);
    }

    @Override public int getLayoutId() {
        return R.layout.activity_exit_clear_layout;
    }

    @Override protected void setupWindowFlags() {
        super.setupWindowFlags();
        // Hides the status bar for this screen on top of whatever flags the base class sets.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

}
