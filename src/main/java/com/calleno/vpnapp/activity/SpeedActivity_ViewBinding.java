/*
 * ButterKnife binding for SpeedActivity that fills its adViews banner field from the view with id
 * adVieww and clears it on unbind.
 */
package com.calleno.vpnapp.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fastestvpn.vpnapp.R;
import com.google.android.gms.ads.AdView;

public class SpeedActivity_ViewBinding implements Unbinder {
  private SpeedActivity target;

  public SpeedActivity_ViewBinding(SpeedActivity target, View source) {
    this.target = target;
    // The activity's layout must hold an AdView under adVieww, or this lookup throws during
    // ButterKnife.bind.
    target.adViews = Utils.findRequiredViewAsType(source, R.id.adVieww, "field 'adViews'", AdView.class);
  }

  @Override
  public void unbind() {
    SpeedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adViews = null;
  }
}
