/*
 * Binds fifteen views of the security settings layout into SecuritySettingActivity fields and
 * routes taps on the back arrow and the six option rows to onViewClicked. The title, the top bar
 * and the six switches are bound without click listeners; switch changes reach the activity only
 * through the listeners it attaches itself. The constructor does every lookup and fails on the
 * first missing or mistyped view. unbind nulls all fields, detaches the seven click listeners and
 * may run only once.
 */
package com.tools.dminibrowser.ui.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class SecuritySettingActivity_ViewBinding implements Unbinder {
  private SecuritySettingActivity target;

  /**
   * Only the seven clickable views are kept here, so unbind can remove their listeners after
   * nulling the target's fields.
   */
  private View viewIvBack;

  private View viewLlBlockAd;

  private View viewLlDisableScript;

  private View viewLlBlockAnalytic;

  private View viewLlScreenShot;

  private View viewLlAutoFillPassword;

  private View viewLlHttpsEverywhere;

  public SecuritySettingActivity_ViewBinding(final SecuritySettingActivity target, View source) {
    this.target = target;

    View view;
    // Each clickable view is found once and kept in a local, because the same view needs the cast
    // into its field, storage for unbind and a click listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every one of these listeners calls the same onViewClicked, which tells the views apart
        // by id.
        target.onViewClicked(v);
      }
    });
    // findRequiredViewAsType does the lookup and the type check in one call, for views that need
    // no click listener; a missing or wrong-typed view throws.
    target.mTvSetting = Utils.findRequiredViewAsType(source, R.id.tv_setting, "field 'mTvSetting'", TextView.class);
    target.mLlTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'mLlTop'", LinearLayout.class);
    // The switches get no listener here; SecuritySettingActivity sets their checked-change
    // listeners itself once it has loaded their states.
    target.mSwitchAutoFillPassword = Utils.findRequiredViewAsType(source, R.id.switch_auto_fill_password, "field 'mSwitchAutoFillPassword'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.ll_auto_fill_password, "field 'mLlAutoFillPassword' and method 'onViewClicked'");
    target.mLlAutoFillPassword = Utils.castView(view, R.id.ll_auto_fill_password, "field 'mLlAutoFillPassword'", LinearLayout.class);
    viewLlAutoFillPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSwitchBlockAd = Utils.findRequiredViewAsType(source, R.id.switch_block_ad, "field 'mSwitchBlockAd'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.ll_block_ad, "field 'mLlBlockAd' and method 'onViewClicked'");
    target.mLlBlockAd = Utils.castView(view, R.id.ll_block_ad, "field 'mLlBlockAd'", LinearLayout.class);
    viewLlBlockAd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSwitchBlockAnalytic = Utils.findRequiredViewAsType(source, R.id.switch_block_analytic, "field 'mSwitchBlockAnalytic'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.ll_block_analytic, "field 'mLlBlockAnalytic' and method 'onViewClicked'");
    target.mLlBlockAnalytic = Utils.castView(view, R.id.ll_block_analytic, "field 'mLlBlockAnalytic'", LinearLayout.class);
    viewLlBlockAnalytic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSwitchScreenshot = Utils.findRequiredViewAsType(source, R.id.switch_screenshot, "field 'mSwitchScreenshot'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.ll_screen_shot, "field 'mLlScreenShot' and method 'onViewClicked'");
    target.mLlScreenShot = Utils.castView(view, R.id.ll_screen_shot, "field 'mLlScreenShot'", LinearLayout.class);
    viewLlScreenShot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSwitchDisableScript = Utils.findRequiredViewAsType(source, R.id.switch_disable_script, "field 'mSwitchDisableScript'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.ll_disable_script, "field 'mLlDisableScript' and method 'onViewClicked'");
    target.mLlDisableScript = Utils.castView(view, R.id.ll_disable_script, "field 'mLlDisableScript'", LinearLayout.class);
    viewLlDisableScript = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSwitchHttpsEverywhere = Utils.findRequiredViewAsType(source, R.id.switch_https_everywhere, "field 'mSwitchHttpsEverywhere'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.ll_https_everywhere, "field 'mLlHttpsEverywhere' and method 'onViewClicked'");
    target.mLlHttpsEverywhere = Utils.castView(view, R.id.ll_https_everywhere, "field 'mLlHttpsEverywhere'", LinearLayout.class);
    viewLlHttpsEverywhere = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SecuritySettingActivity target = this.target;
    // A second unbind call throws, because the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mTvSetting = null;
    target.mLlTop = null;
    target.mSwitchAutoFillPassword = null;
    target.mLlAutoFillPassword = null;
    target.mSwitchBlockAd = null;
    target.mLlBlockAd = null;
    target.mSwitchBlockAnalytic = null;
    target.mLlBlockAnalytic = null;
    target.mSwitchScreenshot = null;
    target.mLlScreenShot = null;
    target.mSwitchDisableScript = null;
    target.mLlDisableScript = null;
    target.mSwitchHttpsEverywhere = null;
    target.mLlHttpsEverywhere = null;

    // Listeners are removed through the saved views, as the matching target fields have already
    // been set to null above.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewLlAutoFillPassword.setOnClickListener(null);
    viewLlAutoFillPassword = null;
    viewLlBlockAd.setOnClickListener(null);
    viewLlBlockAd = null;
    viewLlBlockAnalytic.setOnClickListener(null);
    viewLlBlockAnalytic = null;
    viewLlScreenShot.setOnClickListener(null);
    viewLlScreenShot = null;
    viewLlDisableScript.setOnClickListener(null);
    viewLlDisableScript = null;
    viewLlHttpsEverywhere.setOnClickListener(null);
    viewLlHttpsEverywhere = null;
  }
}
