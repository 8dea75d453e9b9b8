/*
 * Wires AgreeActivity's views for ButterKnife. It fills the label field and sends clicks from both
 * the label and the agree button to target.onViewClicked, which tells them apart by view id.
 * unbind clears the field and the held target.
 */
package com.calleno.vpnapp.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fastestvpn.vpnapp.R;

public class AgreeActivity_ViewBinding implements Unbinder {
  private AgreeActivity target;

  public AgreeActivity_ViewBinding(final AgreeActivity target, View source) {
    this.target = target;
    View view;
    view = Utils.findRequiredView(source, R.id.agree_lblTxt, "field 'agreeLblTxt' and method 'onViewClicked'");
    target.agreeLblTxt = Utils.castView(view, R.id.agree_lblTxt, "field 'agreeLblTxt'", TextView.class);
    // The debouncing listener keeps a rapid repeat tap from calling onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The agree button is looked up only to attach its listener; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.agree_btnView, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    AgreeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any second unbind call hit the IllegalStateException above.
    this.target = null;

    target.agreeLblTxt = null;
  }
}
