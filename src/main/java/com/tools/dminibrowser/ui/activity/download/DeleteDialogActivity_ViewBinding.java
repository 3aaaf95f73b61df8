package com.tools.dminibrowser.ui.activity.download;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

/**
 * Wires the dialog's views into DeleteDialogActivity fields. All four clicks go to its single
 * onViewClicked, which has to tell them apart by view id.
 */
public class DeleteDialogActivity_ViewBinding implements Unbinder {
  private DeleteDialogActivity target;

  private View viewLlDeleteSource;

  private View viewTvCancel;

  private View viewTvDelete;

  private View viewViewClose;

  /**
   * Each lookup throws if source lacks the id or the view has another type. The quoted text names
   * the field in that error.
   */
  public DeleteDialogActivity_ViewBinding(final DeleteDialogActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_delete_source, "field 'mLlDeleteSource' and method 'onViewClicked'");
    target.mLlDeleteSource = Utils.castView(view, R.id.ll_delete_source, "field 'mLlDeleteSource'", LinearLayout.class);
    viewLlDeleteSource = view;
    // Debounced: a second tap that arrives before this click has been handled is dropped, so one
    // double tap can't run delete or cancel twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onViewClicked'");
    target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'mTvDelete' and method 'onViewClicked'");
    target.mTvDelete = Utils.castView(view, R.id.tv_delete, "field 'mTvDelete'", TextView.class);
    viewTvDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_close, "field 'mViewClose' and method 'onViewClicked'");
    target.mViewClose = Utils.castView(view, R.id.view_close, "field 'mViewClose'", RelativeLayout.class);
    viewViewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    DeleteDialogActivity target = this.target;
    // Unbinding is allowed once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mLlDeleteSource = null;
    target.mTvCancel = null;
    target.mTvDelete = null;
    target.mViewClose = null;

    // The listeners capture target, so clearing them stops the views from keeping the activity
    // reachable.
    viewLlDeleteSource.setOnClickListener(null);
    viewLlDeleteSource = null;
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewTvDelete.setOnClickListener(null);
    viewTvDelete = null;
    viewViewClose.setOnClickListener(null);
    viewViewClose = null;
  }
}
