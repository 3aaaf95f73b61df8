/*
 * Implements Unbinder for AnimationActivity. The constructor looks up mIvScan and mLlStart in the
 * source view by id and assigns them to the target. unbind clears both fields and the target
 * reference.
 */
package com.tools.dminibrowser.ui.activity.anim;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class AnimationActivity_ViewBinding implements Unbinder {
  private AnimationActivity target;

  @UiThread
  public AnimationActivity_ViewBinding(AnimationActivity target, View source) {
    this.target = target;

    // Fails if the id is missing or has the wrong type, and the quoted field name appears in the
    // error message.
    target.mIvScan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'mIvScan'", ImageView.class);
    target.mLlStart = Utils.findRequiredViewAsType(source, R.id.ll_start, "field 'mLlStart'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnimationActivity target = this.target;
    // A second unbind throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvScan = null;
    target.mLlStart = null;
  }
}
