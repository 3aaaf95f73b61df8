/*
 * Wires and unwires the two clicks of SetDefaultBrowserDialogActivity. The constructor finds
 * iv_close and tv_go_set_up in source and forwards each click to target.onViewClicked. unbind
 * removes both listeners and drops every reference it held.
 */
package com.tools.dminibrowser.ui.activity.setting;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class SetDefaultBrowserDialogActivity_ViewBinding implements Unbinder {
  private SetDefaultBrowserDialogActivity target;

  private View closeView;

  private View goSetUpView;

  @UiThread
  public SetDefaultBrowserDialogActivity_ViewBinding(final SetDefaultBrowserDialogActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the view is absent, and the description names the bound method in
    // that error.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    closeView = view;
    // The debouncing listener ignores further clicks until its posted re-enable runs, so a quick
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_go_set_up, "method 'onViewClicked'");
    goSetUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target doubles as the bound flag, so a second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    closeView.setOnClickListener(null);
    closeView = null;
    goSetUpView.setOnClickListener(null);
    goSetUpView = null;
  }
}
