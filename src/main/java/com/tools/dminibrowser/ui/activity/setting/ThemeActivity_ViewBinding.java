/*
 * ButterKnife binding for ThemeActivity. The constructor looks up the bound views by id, assigns
 * them into the activity and wires the back icon to onViewClicked, and unbind undoes all of this.
 */
package com.tools.dminibrowser.ui.activity.setting;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class ThemeActivity_ViewBinding implements Unbinder {
  private ThemeActivity target;

  private View backView;

  @UiThread
  public ThemeActivity_ViewBinding(final ThemeActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing or has another view type, and the message
    // names the field.
    target.mLlTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'mLlTop'", LinearLayout.class);
    target.mRvTheme = Utils.findRequiredViewAsType(source, R.id.rv_theme, "field 'mRvTheme'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a double tap calls onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemeActivity target = this.target;
    // The first unbind nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlTop = null;
    target.mRvTheme = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
