/*
 * Connects the VPN through HydraSdk on behalf of UIActivity's hooks: it reports whether the VPN is
 * connected, starts it toward selectedCountry, stops it, and fetches remaining traffic and the
 * current server. Each hook answers through an SDK callback, so results arrive later. A successful
 * start that reaches CONNECTED begins status updates, and a successful stop ends them.
 * selectedCountry is static, so a country set by another screen or by the "c" extra stays in
 * effect for later connections.
 */
package com.calleno.vpnapp.activity;

import android.os.Bundle;

import com.anchorfree.hydrasdk.HydraSdk;
import com.anchorfree.hydrasdk.api.response.RemainingTraffic;
import com.anchorfree.hydrasdk.callbacks.Callback;
import com.anchorfree.hydrasdk.exceptions.HydraException;
import com.anchorfree.hydrasdk.vpnservice.VPNState;

/**
 * The main screen: connects to the chosen country, or to the fastest server when none is chosen.
 */
public class MainActivity extends UIActivity {
    /** The country code the next connection goes to; set by the server lists. */
    public static String selectedCountry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The "c" extra carries a country chosen on another screen. It is read before
        // super.onCreate so selectedCountry already holds it when UIActivity's setup runs.
        String country = getIntent().getStringExtra("c");
        // Without the extra, the previous static value is kept.
        if (country != null) {
            selectedCountry = country;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void checkConnectionAllowed(final Callback<Boolean> callback) {
        HydraSdk.getVpnState(new Callback<VPNState>() {
            @Override
            public void success(VPNState state) {
                // True only for CONNECTED; any other state, including one still in progress, gives
                // false.
                callback.success(state == VPNState.CONNECTED);
            }

            @Override
            public void failure(HydraException e) {
                callback.failure(e);
            }
        });
    }

    @Override
    protected void prepareConnection() {
        HydraSdk.startVPN(selectedCountry, new Callback<VPNState>() {
            @Override
            public void success(VPNState state) {
                // Any state other than CONNECTED is read again rather than starting updates.
                if (state == VPNState.CONNECTED) {
                    startStatusUpdates();
                } else {
                    refreshVpnState();
                }
            }

            @Override
            public void failure(HydraException e) {
                showToast(e.getMessage());
            }
        });
    }

    @Override
    protected void disconnectVpn() {
        HydraSdk.stopVPN(new Callback<VPNState>() {
            @Override
            public void success(VPNState state) {
                // Updates stop only once the stop succeeds; on failure they keep running and the
                // message is toasted.
                stopStatusUpdates();
            }

            @Override
            public void failure(HydraException e) {
                showToast(e.getMessage());
            }
        });
    }

    @Override
    protected void updateServerStatus() {
        HydraSdk.remainingTraffic(new Callback<RemainingTraffic>() {
            @Override
            public void success(RemainingTraffic remainingTraffic) {
                showRemainingTraffic(remainingTraffic);
            }

            // A failed traffic query is ignored: nothing is shown or toasted.
            @Override
            public void failure(HydraException e) {
            }
        });
    }

    @Override
    protected void observeConnectionInfo(Callback<String> callback) {
        HydraSdk.getServer(callback);
    }
}
