/*
 * Puts the three views of a VPN node row into a VPNListAdapter.VPNNodeViewHolder and later takes
 * them back out. The constructor looks up each view by id inside the row view and stores it in the
 * holder's field. unbind then sets those fields to null.
 */
package com.tools.dminibrowser.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class VPNListAdapter$VPNNodeViewHolder_ViewBinding implements Unbinder {
  private VPNListAdapter.VPNNodeViewHolder target;

  public VPNListAdapter$VPNNodeViewHolder_ViewBinding(VPNListAdapter.VPNNodeViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is a required one, so the layout must contain a view with that id and of that
    // class; the quoted field name is used in the error message when it does not.
    target.ivCountryCode = Utils.findRequiredViewAsType(source, R.id.iv_country_code, "field 'ivCountryCode'", ImageView.class);
    target.tvRegionName = Utils.findRequiredViewAsType(source, R.id.tv_region_name, "field 'tvRegionName'", TextView.class);
    target.ivSignal = Utils.findRequiredViewAsType(source, R.id.iv_signal, "field 'ivSignal'", ImageView.class);
  }

  @Override
  public void unbind() {
    VPNListAdapter.VPNNodeViewHolder target = this.target;
    // Because target is set to null before the fields are cleared, a second unbind call throws
    // instead of clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCountryCode = null;
    target.tvRegionName = null;
    target.ivSignal = null;
  }
}
