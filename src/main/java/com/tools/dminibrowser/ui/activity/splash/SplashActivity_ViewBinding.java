/*
 * Binds `SplashActivity` to its layout. The constructor looks up each required view by id, stores
 * it in the matching activity field, and routes clicks on the start button to `onViewClick`.
 * `unbind` reverses this: it clears the fields and the button's listener, and throws if called a
 * second time.
 */
package com.tools.dminibrowser.ui.activity.splash;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  /**
   * The start button is kept so `unbind` can remove the click listener it set.
   */
  private View startButton;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // `findRequiredViewAsType` fails when an id is missing from the layout or has the wrong type;
    // the field text names the member in that error.
    target.mIvLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'mIvLogo'", ImageView.class);
    target.mFlBg = Utils.findRequiredViewAsType(source, R.id.fl_bg, "field 'mFlBg'", FrameLayout.class);
    target.mTvAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'mTvAppName'", TextView.class);
    target.mTextViewPrivacyContent = Utils.findRequiredViewAsType(source, R.id.privacy_content, "field 'mTextViewPrivacyContent'", TextView.class);
    target.mRelativeLayoutPrivacyRl = Utils.findRequiredViewAsType(source, R.id.privacy_rl, "field 'mRelativeLayoutPrivacyRl'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.start_btn, "method 'onViewClick'");
    startButton = view;
    // The debouncing listener drops clicks that come too soon after one already handled, so a
    // double tap calls `onViewClick` once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // `target` is nulled on the first call, so a second `unbind` throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvLogo = null;
    target.mFlBg = null;
    target.mTvAppName = null;
    target.mTextViewPrivacyContent = null;
    target.mRelativeLayoutPrivacyRl = null;

    // Removing the listener ends the button's reference to the binding and, through it, to the
    // activity.
    startButton.setOnClickListener(null);
    startButton = null;
  }
}
