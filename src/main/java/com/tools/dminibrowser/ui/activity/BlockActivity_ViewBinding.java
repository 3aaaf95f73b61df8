/*
 * Connects BlockActivity's annotated fields to views in an inflated layout and forwards clicks on
 * back, report and upgrade to its onViewClicked. The constructor does every lookup and attaches
 * every listener, and unbind reverses this and may run only once. The three clickable views are
 * kept in fields so that unbind can detach their listeners.
 */
package com.tools.dminibrowser.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class BlockActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null means the bindings have already been released.
   */
  private BlockActivity target;

  private View ivBackView;

  private View btnUpgradeView;

  private View btnReportView;

  public BlockActivity_ViewBinding(final BlockActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // is of another type, so the layout must hold every id used here.
    target.mTvAdBlock = Utils.findRequiredViewAsType(source, R.id.tv_ad_block, "field 'mTvAdBlock'", TextView.class);
    target.mTvAutoJump = Utils.findRequiredViewAsType(source, R.id.tv_auto_jump, "field 'mTvAutoJump'", TextView.class);
    target.mTvCurrentUrl = Utils.findRequiredViewAsType(source, R.id.tv_current_url, "field 'mTvCurrentUrl'", TextView.class);
    // Clickable views are first looked up untyped, so that the same View can be cast into the
    // field, kept for unbind and given a listener; the description names both the field and the
    // handler for error messages.
    view = Utils.findRequiredView(source, R.id.btn_report, "field 'mBtnReport' and method 'onViewClicked'");
    target.mBtnReport = Utils.castView(view, R.id.btn_report, "field 'mBtnReport'", TextView.class);
    btnReportView = view;
    // The debouncing listener drops a click that follows another too quickly; all three listeners
    // call the same onViewClicked, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These views are only assigned, with no click handling attached.
    target.mIvSheld = Utils.findRequiredViewAsType(source, R.id.iv_sheld, "field 'mIvSheld'", ImageView.class);
    target.mLlBlock = Utils.findRequiredViewAsType(source, R.id.ll_block, "field 'mLlBlock'", RelativeLayout.class);
    target.mLlUpgrade = Utils.findRequiredViewAsType(source, R.id.ll_upgrade, "field 'mLlUpgrade'", LinearLayout.class);
    target.mLlAdblock = Utils.findRequiredViewAsType(source, R.id.ll_adblock, "field 'mLlAdblock'", LinearLayout.class);
    target.mTvOpenUpgrade = Utils.findRequiredViewAsType(source, R.id.tv_open_upgrade, "field 'mTvOpenUpgrade'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_upgrade, "field 'mBtnUpgrade' and method 'onViewClicked'");
    target.mBtnUpgrade = Utils.castView(view, R.id.btn_upgrade, "field 'mBtnUpgrade'", TextView.class);
    btnUpgradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvProblem = Utils.findRequiredViewAsType(source, R.id.tv_problem, "field 'mTvProblem'", TextView.class);
    target.mFlAd = Utils.findRequiredViewAsType(source, R.id.fl_ad, "field 'mFlAd'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    BlockActivity target = this.target;
    // Because target is cleared before the fields are, a second unbind throws here instead of
    // touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvAdBlock = null;
    target.mTvAutoJump = null;
    target.mTvCurrentUrl = null;
    target.mBtnReport = null;
    target.mIvBack = null;
    target.mIvSheld = null;
    target.mLlBlock = null;
    target.mLlUpgrade = null;
    target.mLlAdblock = null;
    target.mTvOpenUpgrade = null;
    target.mBtnUpgrade = null;
    target.mTvProblem = null;
    target.mFlAd = null;

    // The anonymous listeners capture the activity, so removing them stops the views from holding
    // a reference to it.
    btnReportView.setOnClickListener(null);
    btnReportView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    btnUpgradeView.setOnClickListener(null);
    btnUpgradeView = null;
  }
}
