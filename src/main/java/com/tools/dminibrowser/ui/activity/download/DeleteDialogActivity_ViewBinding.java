/*
 * Binds the delete dialog's select icon, cancel text, delete text and close view from the given
 * source view into a DeleteDialogActivity, then hands each of their taps to that activity. The
 * constructor does every lookup at once and fails fast if one is missing. unbind reverses the
 * binding and may run only once per instance.
 */
package com.tools.dminibrowser.ui.activity.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

/**
 * Wires the dialog's views into DeleteDialogActivity fields. All four clicks go to its single
 * onClick, which has to tell them apart by view id.
 */
public class DeleteDialogActivity_ViewBinding implements Unbinder {
  private DeleteDialogActivity target;

  /**
   * These four keep the same views the target fields get, so unbind can still remove the click
   * listeners after it has nulled the target's fields.
   */
  private View viewIvSel;

  private View viewTvCancel;

  private View viewTvDelete;

  private View viewViewClose;

  public DeleteDialogActivity_ViewBinding(final DeleteDialogActivity target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredView throws when the layout lacks this id; the quoted text only names the
    // field and method in that error message.
    view = Utils.findRequiredView(source, R.id.iv_sel, "field 'selectIcon' and method 'onClick'");
    target.selectIcon = Utils.castView(view, R.id.iv_sel, "field 'selectIcon'", ImageView.class);
    viewIvSel = view;
    // The debouncing listener ignores a second tap that arrives before the first has been handled,
    // so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onClick'");
    target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'deleteView' and method 'onClick'");
    target.deleteView = Utils.castView(view, R.id.tv_delete, "field 'deleteView'", TextView.class);
    viewTvDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_close, "field 'mViewClose' and method 'onClick'");
    // No castView step here: the close view is stored as a plain View, so no narrower type is
    // checked.
    target.mViewClose = view;
    viewViewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    DeleteDialogActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared first, so a second unbind call fails at the check above
    // instead of clearing fields again.
    this.target = null;

    target.selectIcon = null;
    target.mTvCancel = null;
    target.deleteView = null;
    target.mViewClose = null;

    viewIvSel.setOnClickListener(null);
    viewIvSel = null;
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewTvDelete.setOnClickListener(null);
    viewTvDelete = null;
    viewViewClose.setOnClickListener(null);
    viewViewClose = null;
  }
}
