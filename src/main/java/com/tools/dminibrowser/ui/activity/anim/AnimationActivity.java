/*
 * Shows a scan animation and then moves on to NewsUpdateDialogActivity. onCreate binds the views
 * with ButterKnife and passes the launch intent to onNewIntent. onNewIntent posts
 * startScanAnimation to mIvScan, so the animation starts only after the view has a laid-out size.
 * startScanAnimation rotates the image around its bottom-right corner. When the rotation ends, the
 * listener opens the next screen and finishes this one. initData only tints the status bar.
 */
package com.tools.dminibrowser.ui.activity.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.ui.activity.news.NewsUpdateDialogActivity;

import ads.manager.StatusBarUtil;

public class AnimationActivity extends BaseActivity {
    @BindView(R.id.iv_scan)
    ImageView mIvScan;
    @BindView(R.id.ll_start)
    LinearLayout mLlStart;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Runs only above KitKat (API 20 and up). Any exception from tinting is printed and
        // ignored, so a failure never stops the animation screen from opening.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            try {
                StatusBarUtil.setColor(this,getResources().getColor(R.color.bg_anim));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills mIvScan and mLlStart. It must run before onNewIntent, whose null check would
        // otherwise skip the animation.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            // The first launch and any later intent take the same onNewIntent path to start the
            // animation.
            onNewIntent(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Start once the view has been laid out, so its size is known for the pivot
        if (mIvScan != null) {
            mIvScan.post(new Runnable() {
                @Override
                public void run() {
                    startScanAnimation();
                }
            });
        }
    }

    private void startScanAnimation() {
        // Putting the pivot at width and height makes the image sweep around its bottom-right
        // corner instead of its centre.
        mIvScan.setPivotX(mIvScan.getWidth());
        mIvScan.setPivotY(mIvScan.getHeight());
        // From 0 to 1080 degrees is three full turns in 3000 ms. With the linear interpolator that
        // is a steady 360 degrees per second.
        ObjectAnimator scan = ObjectAnimator.ofFloat(mIvScan, "rotation", 0f, 1080f).setDuration(3000);
        scan.setInterpolator(new LinearInterpolator());
        scan.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The next screen opens from onAnimationEnd. finish() removes this screen, so Back
                // does not return to the animation.
                startActivity(new Intent(AnimationActivity.this,NewsUpdateDialogActivity.class));
                AnimationActivity.this.finish();
            }

        });
        scan.start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.anim_activity;
    }
}
