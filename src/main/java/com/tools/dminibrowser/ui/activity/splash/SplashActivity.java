/*
 * Runs the launch screen. `onInit` performs one-time app setup, requests ads, logs analytics and
 * updates open-count and data-version preferences. It then starts a logo fade and shows a privacy
 * panel with tappable policy links. Leaving for `MainActivity` happens through `goToMain`, reached
 * either by tapping start or, once the "havent_accept" flag has been stored as true, when the fade
 * ends. The start tap stores that flag, so later launches hide the panel and move on
 * automatically.
 */
package com.tools.dminibrowser.ui.activity.splash;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.tools.dminibrowser.DMiniBrowserApp;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.privacy.CustomClickUrlSpan;
import com.tools.dminibrowser.privacy.PolicyWebActivity;
import com.tools.dminibrowser.service.GestureNetService;
import com.tools.dminibrowser.ui.activity.MainActivity;

import ads.manager.AnalyticsHelper;
import ads.manager.AppInitializer;
import ads.manager.AppPrefs;
import ads.manager.DataLoaderHelper;
import ads.manager.LaunchHelper;
import ads.manager.PrivacyPrefs;
import ads.manager.ServiceStarter;

public class SplashActivity extends BaseActivity {

    /**
     * These view fields are filled by `ButterKnife.bind` in `onInit` through
     * `SplashActivity_ViewBinding`.
     */
    @BindView(R.id.iv_logo) ImageView mIvLogo;
    @BindView(R.id.fl_bg) FrameLayout mFlBg;
    @BindView(R.id.tv_app_name) TextView mTvAppName;
    @BindView(R.id.privacy_content) TextView mTextViewPrivacyContent;
    @BindView(R.id.privacy_rl) LinearLayout mRelativeLayoutPrivacyRl;

    /**
     * Nothing is posted to this handler here; `onDestroy` still clears it.
     */
    private Handler mHandler;

    @Override
    public void onInit(@Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this);

        // The static flag is set right after the init call, so later launches that find it set
        // skip `AppInitializer.init`.
        if (!DMiniBrowserApp.isInitialized) {
            AppInitializer.init(this);
            DMiniBrowserApp.isInitialized = true;
        }

        // Asks the ad helper to load a fresh interstitial and a fresh native ad ahead of their
        // use.
        AdAppHelper.getInstance(DMiniBrowserApp.appContext).loadNewInterstitial();
        AdAppHelper.getInstance(getApplicationContext()).loadNewNative();

        AnalyticsHelper.getInstance(this).logEvent("闪屏页面_显示", "显示");
        AnalyticsHelper.getInstance(this).logEvent("打开应用", "打开应用");

        // App active management
        AppPrefs.setOpenTime(this, System.currentTimeMillis());
        // The count stops at 3: launches give 1, 2, 3, and every later launch leaves it at 3.
        if (AppPrefs.getOpenCount(this) < 3) {
            AppPrefs.setOpenCount(this, AppPrefs.getOpenCount(this) + 1);
        }

        // When a reset is due, the data version is set to 4 first. The database is then reset
        // through the content resolver and the service is started.
        if (AppPrefs.shouldResetData(this)) {
            AppPrefs.setDataVersion(this, 4);
            DataLoaderHelper.resetDatabase(getContentResolver());
            ServiceStarter.startService(this, new Intent(this, GestureNetService.class));
        }
        LaunchHelper.onLaunch(this);

        mHandler = new Handler();
        // Start logo animation.
        startLogoAnimation();
        //setup privacy policy
        setupPrivacyText();

        // "havent_accept" is stored as true by the start button, so a true value hides the panel
        // for users who already tapped start.
        if (PrivacyPrefs.getBoolean("havent_accept", false)) {
            mRelativeLayoutPrivacyRl.setVisibility(View.GONE);
        } else {
            mRelativeLayoutPrivacyRl.setVisibility(View.VISIBLE);
        }
    }

    private void startLogoAnimation() {
        // Fades the logo's alpha from 0 to 1.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mIvLogo, "alpha", 0f, 1f);
        AnimatorSet animSet = new AnimatorSet();
        // A 3000 ms fade-in. On end it moves on only after acceptance, unless the start tap already
        // moved on; otherwise the user must tap start.
        animSet.setDuration(3000);
        animSet.playTogether(alpha);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Users who already accepted the privacy statement go straight on
                if (PrivacyPrefs.getBoolean("havent_accept", false) && !isFinishing()) {
                    goToMain();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animSet.start();
    }

    private void setupPrivacyText() {
        mTextViewPrivacyContent.setText(getResources().getText(R.string.statement_welcom));
        linkifyPrivacyText(mTextViewPrivacyContent);
    }

    /**
     * The text comes from a string resource. Its URLSpans are read, then replaced by
     * `CustomClickUrlSpan`s over the same ranges, so each link opens `PolicyWebActivity` in-app.
     * If the text is not Spannable, only the movement method is set and no links are rewritten.
     */
    private void linkifyPrivacyText(final TextView textView) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // `clearSpans` removes every span from the copy, including the original URLSpans and
            // any other styling, so only the spans added below remain.
            style.clearSpans();
            for (final URLSpan span : urls) {
                CustomClickUrlSpan clickSpan = new CustomClickUrlSpan(span.getURL(), new CustomClickUrlSpan.SpanClickListener() {
                    @Override
                    public void onSpanClick(View view) {
                        // The click logs an event carrying the TextView's id before opening the
                        // policy page with the span's url.
                        AnalyticsHelper.sendEvent("welcomAc", String.valueOf(textView.getId()));
                        Intent intent = new Intent(SplashActivity.this, PolicyWebActivity.class);
                        intent.putExtra("WEB_URL", span.getURL());
                        startActivity(intent);
                    }
                });
                style.setSpan(clickSpan, sp.getSpanStart(span),
                        sp.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(style);
        }
    }

    @OnClick(R.id.start_btn)
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.start_btn:
                // The flag is stored before navigating, so the next launch hides the panel and
                // lets the fade end move on by itself.
                PrivacyPrefs.putBoolean("havent_accept", true);
                AnalyticsHelper.sendEvent("欢迎页_start", "欢迎页_start");
                goToMain();
                break;
            default:
                break;
        }
    }

    /**
     * Logs the jump, starts `MainActivity` with the boolean extra "formSplashActivity" set to
     * true, and finishes this activity so Back from the main screen does not return here.
     */
    private void goToMain() {
        AnalyticsHelper.sendEvent("欢迎页_start_跳", "欢迎页_start_跳");
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.putExtra("formSplashActivity", true);
        startActivity(intent);
        SplashActivity.this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // A null token removes every pending callback and message on this handler.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        // The fullscreen flag is added after the base window setup runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash_layout;
    }

    /**
     * Empty, so Back is ignored and the user has to tap start or wait for the fade.
     */
    @Override
    public void onBackPressed() {

    }
}
