/*
 * Binds views from an inflated layout into a VPNActivity's fields and sends clicks on the connect
 * button, the settings icon and the back icon to the activity's single onClick handler. The
 * constructor looks each view up by id and requires it to exist with the expected type. It keeps
 * the three clickable views in its own fields so their listeners can be detached later. unbind is
 * single-use: it clears the activity's view fields and the three listeners, and a second call
 * throws.
 */
package com.tools.dminibrowser.ui.activity.vpn;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class VPNActivity_ViewBinding implements Unbinder {
  private VPNActivity target;

  /**
   * Held separately from target.btnConnect because unbind nulls the activity fields before it
   * removes the listeners.
   */
  private View viewBtnConnect;

  private View viewIvSetting;

  /**
   * iv_back has no field on the activity, so this reference is the only way unbind can reach that
   * view.
   */
  private View viewIvBack;

  public VPNActivity_ViewBinding(final VPNActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method that need this id, and it appears in the
    // error if the view is missing.
    view = Utils.findRequiredView(source, R.id.btn_connect, "field 'btnConnect' and method 'onClick'");
    target.btnConnect = Utils.castView(view, R.id.btn_connect, "field 'btnConnect'", Button.class);
    viewBtnConnect = view;
    // Every clickable view here forwards to the same onClick, so the handler must tell them apart
    // by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.vpnStatus = Utils.findRequiredViewAsType(source, R.id.iv_vpn_status, "field 'vpnStatus'", ImageView.class);
    target.vpnConnecting = Utils.findRequiredViewAsType(source, R.id.iv_vpn_connecting, "field 'vpnConnecting'", ImageView.class);
    target.llVPNDescription = Utils.findRequiredViewAsType(source, R.id.ll_vpn_description, "field 'llVPNDescription'", LinearLayout.class);
    target.llServerList = Utils.findRequiredViewAsType(source, R.id.ll_server_list, "field 'llServerList'", LinearLayout.class);
    target.rcServerList = Utils.findRequiredViewAsType(source, R.id.rc_server_list, "field 'rcServerList'", RecyclerView.class);
    target.tvConnectStatus = Utils.findRequiredViewAsType(source, R.id.tv_connection_status, "field 'tvConnectStatus'", TextView.class);
    target.tvOnlyForApp = Utils.findRequiredViewAsType(source, R.id.tv_only_for_app, "field 'tvOnlyForApp'", TextView.class);
    target.mTvForAppOrAll = Utils.findRequiredViewAsType(source, R.id.tv_for_app_or_all, "field 'mTvForAppOrAll'", TextView.class);
    target.llOnlyForApp = Utils.findRequiredViewAsType(source, R.id.ll_only_for_app, "field 'llOnlyForApp'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_setting, "field 'ivSetting' and method 'onClick'");
    target.ivSetting = Utils.castView(view, R.id.iv_setting, "field 'ivSetting'", ImageView.class);
    viewIvSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Only the click method uses iv_back, so the view is found without a cast or a field
    // assignment.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy keeps the activity reachable for the field clearing below, after this.target
    // has been nulled.
    VPNActivity target = this.target;
    // Nulling this.target on the first call makes any later call fail here instead of touching
    // cleared references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these lets the views be collected while the activity instance still exists, for
    // example after its views are destroyed.
    target.btnConnect = null;
    target.vpnStatus = null;
    target.vpnConnecting = null;
    target.llVPNDescription = null;
    target.llServerList = null;
    target.rcServerList = null;
    target.tvConnectStatus = null;
    target.tvOnlyForApp = null;
    target.mTvForAppOrAll = null;
    target.llOnlyForApp = null;
    target.ivSetting = null;

    // Each listener captures target, so a listener left attached would keep the activity reachable
    // from the view.
    viewBtnConnect.setOnClickListener(null);
    viewBtnConnect = null;
    viewIvSetting.setOnClickListener(null);
    viewIvSetting = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
