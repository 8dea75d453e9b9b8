/*
 * Connects UIActivity's toolbar, connect button, connection state label and banner ad to their
 * views. It also routes connect button clicks to onConnectBtnClick. Every lookup is required, so a
 * missing id throws and the fields after it are never set. unbind nulls all four fields and drops
 * the target, and a second call throws IllegalStateException.
 */
package com.calleno.vpnapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fastestvpn.vpnapp.R;
import com.google.android.gms.ads.AdView;

public class UIActivity_ViewBinding implements Unbinder {
  private UIActivity target;

  public UIActivity_ViewBinding(final UIActivity target, View source) {
    this.target = target;
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The connect button serves as both a bound field and a click target.
    view = Utils.findRequiredView(source, R.id.connect_btn, "field 'connectButton' and method 'onConnectBtnClick'");
    target.connectButton = Utils.castView(view, R.id.connect_btn, "field 'connectButton'", ImageView.class);
    // The debouncing listener keeps a quick double tap from calling onConnectBtnClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onConnectBtnClick(v);
      }
    });
    target.connectionStateTextView = Utils.findRequiredViewAsType(source, R.id.connection_state, "field 'connectionStateTextView'", TextView.class);
    // The banner id here is adView, whereas the Speed and Servers bindings look up adVieww.
    target.adViews = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adViews'", AdView.class);
  }

  @Override
  public void unbind() {
    UIActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields means the activity no longer keeps references to the views once
    // unbound.
    target.toolbar = null;
    target.connectButton = null;
    target.connectionStateTextView = null;
    target.adViews = null;
  }
}
