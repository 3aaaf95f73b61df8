/*
 * Links PasswordManagerActivity's views and click handler to a source view; this is the
 * ButterKnife binding that ButterKnife.bind(this) loads for that activity. The constructor fills
 * each @BindView field and sends six clickable views through DebouncingOnClickListener to
 * onViewClicked, which switches on the view id. unbind undoes both steps and can run only once.
 */
package com.tools.dminibrowser.ui.activity.setting;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.views.gesturelock.GestureLockViewGroup;

public class PasswordManagerActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, where it doubles as the already-unbound check.
   */
  private PasswordManagerActivity target;

  /**
   * These references let unbind detach each click listener; iv_back and the three management
   * options have no field in the activity, so only these fields reach them.
   */
  private View viewForget;

  private View viewReset;

  private View viewBack;

  private View viewChangePassword;

  private View viewChangeQuestion;

  private View viewDeletePassword;

  @UiThread
  public PasswordManagerActivity_ViewBinding(final PasswordManagerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has the wrong type, and the quoted
    // description names the field in that error.
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
    target.mTvDetail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'mTvDetail'", TextView.class);
    target.mGestureView = Utils.findRequiredViewAsType(source, R.id.gesture_view, "field 'mGestureView'", GestureLockViewGroup.class);
    target.mLlDraw = Utils.findRequiredViewAsType(source, R.id.ll_draw, "field 'mLlDraw'", LinearLayout.class);
    target.mLlPassManage = Utils.findRequiredViewAsType(source, R.id.ll_pass_manage, "field 'mLlPassManage'", LinearLayout.class);
    // tv_forget is both a field and a click source, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.tv_forget, "field 'mTvForget' and method 'onViewClicked'");
    target.mTvForget = Utils.castView(view, R.id.tv_forget, "field 'mTvForget'", TextView.class);
    viewForget = view;
    // Debouncing drops rapid repeat clicks, so a double tap cannot start two protect screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reset, "field 'mTvReset' and method 'onViewClicked'");
    target.mTvReset = Utils.castView(view, R.id.tv_reset, "field 'mTvReset'", TextView.class);
    viewReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLlTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'mLlTop'", LinearLayout.class);
    // iv_back only has a click handler, so it is found without a cast.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_change_password, "method 'onViewClicked'");
    viewChangePassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_change_question, "method 'onViewClicked'");
    viewChangeQuestion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete_password, "method 'onViewClicked'");
    viewDeletePassword = view;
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
    PasswordManagerActivity target = this.target;
    // A second unbind fails here instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind the activity holds no view references.
    target.mTvTips = null;
    target.mTvDetail = null;
    target.mGestureView = null;
    target.mLlDraw = null;
    target.mLlPassManage = null;
    target.mTvForget = null;
    target.mTvReset = null;
    target.mLlTop = null;

    // Clearing the listeners removes the anonymous classes that still refer to the activity.
    viewForget.setOnClickListener(null);
    viewForget = null;
    viewReset.setOnClickListener(null);
    viewReset = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewChangePassword.setOnClickListener(null);
    viewChangePassword = null;
    viewChangeQuestion.setOnClickListener(null);
    viewChangeQuestion = null;
    viewDeletePassword.setOnClickListener(null);
    viewDeletePassword = null;
  }
}
