package com.calleno.vpnapp.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Every broadcast it receives is treated as a purchases update; the intent is not checked.
 */
public class PurchaseReceiver extends BroadcastReceiver {
    private final PurchaseUpdateListener listener;

    public interface PurchaseUpdateListener {
        void onPurchasesUpdated();
    }

    public PurchaseReceiver(PurchaseUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener makes each broadcast a no-op.
        if (this.listener != null) {
            this.listener.onPurchasesUpdated();
        }
    }
}
