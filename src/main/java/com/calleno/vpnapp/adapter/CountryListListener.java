/*
 * Callback for a tap on a list row, with the row's adapter position.
 */
package com.calleno.vpnapp.adapter;

import android.view.View;

public interface CountryListListener {
    void onItemClick(View v, int position);
}
