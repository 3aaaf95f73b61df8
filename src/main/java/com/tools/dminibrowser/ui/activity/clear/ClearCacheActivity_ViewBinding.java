/*
 * Connects ClearCacheActivity's fields to views in its layout and sends clicks on seven views (the
 * back icon, five data rows and the clear button) to a single onViewClicked method. Each data row
 * is a LinearLayout holding a CheckBox and a size or count TextView, and only the row itself gets
 * a listener. The constructor does every lookup and attaches every listener. unbind nulls the
 * fields, detaches the seven listeners and rejects a second call.
 */
package com.tools.dminibrowser.ui.activity.clear;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class ClearCacheActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the bindings are already cleared.
   */
  private ClearCacheActivity target;

  /**
   * Each of these seven fields keeps a clickable view so that unbind can remove its listener.
   */
  private View ivBackView;

  private View llCacheView;

  private View llHisView;

  private View llLocationView;

  private View llCookView;

  private View llAccountView;

  private View tvClearDataView;

  public ClearCacheActivity_ViewBinding(final ClearCacheActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the view is then cast to the field's type and
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    ivBackView = view;
    // Each listener passes the clicked view to onViewClicked, so that one handler receives all
    // seven and the view's id identifies which was tapped; the debouncing base ignores a click
    // arriving right after another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvSetting = Utils.findRequiredViewAsType(source, R.id.tv_setting, "field 'mTvSetting'", TextView.class);
    target.mLlTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'mLlTop'", LinearLayout.class);
    // The check fields are typed CheckBox whatever their names, so changing the widget type in the
    // layout makes this cast throw at bind time.
    target.mIvCacheCheck = Utils.findRequiredViewAsType(source, R.id.iv_cache_check, "field 'mIvCacheCheck'", CheckBox.class);
    // Field names and ids differ in places: mTvSize binds tv_cache_size, mTvHisSize binds
    // tv_his_count and mIvLocationCheck binds iv_location_info, so search by id when editing the
    // layout.
    target.mTvSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'mTvSize'", TextView.class);
    // The listener goes on the whole row; the CheckBox and the text inside it get none here.
    view = Utils.findRequiredView(source, R.id.ll_cache, "field 'mLlCache' and method 'onViewClicked'");
    target.mLlCache = Utils.castView(view, R.id.ll_cache, "field 'mLlCache'", LinearLayout.class);
    llCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mIvHisCheck = Utils.findRequiredViewAsType(source, R.id.iv_his_check, "field 'mIvHisCheck'", CheckBox.class);
    target.mTvHisSize = Utils.findRequiredViewAsType(source, R.id.tv_his_count, "field 'mTvHisSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_his, "field 'mLlHis' and method 'onViewClicked'");
    target.mLlHis = Utils.castView(view, R.id.ll_his, "field 'mLlHis'", LinearLayout.class);
    llHisView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mIvLocationCheck = Utils.findRequiredViewAsType(source, R.id.iv_location_info, "field 'mIvLocationCheck'", CheckBox.class);
    target.mTvLocationCount = Utils.findRequiredViewAsType(source, R.id.tv_location_count, "field 'mTvLocationCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_location, "field 'mLlLocation' and method 'onViewClicked'");
    target.mLlLocation = Utils.castView(view, R.id.ll_location, "field 'mLlLocation'", LinearLayout.class);
    llLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mIvCookiesCheck = Utils.findRequiredViewAsType(source, R.id.iv_cookies_check, "field 'mIvCookiesCheck'", CheckBox.class);
    target.mTvCookiesCount = Utils.findRequiredViewAsType(source, R.id.tv_cookies_count, "field 'mTvCookiesCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_cook, "field 'mLlCook' and method 'onViewClicked'");
    target.mLlCook = Utils.castView(view, R.id.ll_cook, "field 'mLlCook'", LinearLayout.class);
    llCookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mIvAccountCheck = Utils.findRequiredViewAsType(source, R.id.iv_account_check, "field 'mIvAccountCheck'", CheckBox.class);
    target.mTvAccountCount = Utils.findRequiredViewAsType(source, R.id.tv_account_count, "field 'mTvAccountCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_account, "field 'mLlAccount' and method 'onViewClicked'");
    target.mLlAccount = Utils.castView(view, R.id.ll_account, "field 'mLlAccount'", LinearLayout.class);
    llAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The progress bar is only bound; no listener is attached.
    target.mPb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'mPb'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.tv_clear_data, "field 'mTvClearData' and method 'onViewClicked'");
    target.mTvClearData = Utils.castView(view, R.id.tv_clear_data, "field 'mTvClearData'", TextView.class);
    tvClearDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ClearCacheActivity target = this.target;
    // A second call throws, because target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the views be released even if the activity outlives this binding.
    target.mIvBack = null;
    target.mTvSetting = null;
    target.mLlTop = null;
    target.mIvCacheCheck = null;
    target.mTvSize = null;
    target.mLlCache = null;
    target.mIvHisCheck = null;
    target.mTvHisSize = null;
    target.mLlHis = null;
    target.mIvLocationCheck = null;
    target.mTvLocationCount = null;
    target.mLlLocation = null;
    target.mIvCookiesCheck = null;
    target.mTvCookiesCount = null;
    target.mLlCook = null;
    target.mIvAccountCheck = null;
    target.mTvAccountCount = null;
    target.mLlAccount = null;
    target.mPb = null;
    target.mTvClearData = null;

    // Each listener captures the activity, so detaching them keeps the seven views from holding it
    // after unbind.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    llCacheView.setOnClickListener(null);
    llCacheView = null;
    llHisView.setOnClickListener(null);
    llHisView = null;
    llLocationView.setOnClickListener(null);
    llLocationView = null;
    llCookView.setOnClickListener(null);
    llCookView = null;
    llAccountView.setOnClickListener(null);
    llAccountView = null;
    tvClearDataView.setOnClickListener(null);
    tvClearDataView = null;
  }
}
