/*
 * Binds Servers's single banner field, adViews, to the view with id adVieww for ButterKnife, and
 * clears it again on unbind.
 */
package com.calleno.vpnapp.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fastestvpn.vpnapp.R;
import com.google.android.gms.ads.AdView;

public class Servers_ViewBinding implements Unbinder {
  private Servers target;

  public Servers_ViewBinding(Servers target, View source) {
    this.target = target;
    // findRequiredViewAsType throws if the layout lacks this id or the view is not an AdView.
    target.adViews = Utils.findRequiredViewAsType(source, R.id.adVieww, "field 'adViews'", AdView.class);
  }

  @Override
  public void unbind() {
    Servers target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adViews = null;
  }
}
