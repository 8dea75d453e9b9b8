package com.calleno.vpnapp.c;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Every broadcast it receives is treated as a disconnect; the intent is not checked.
 */
public class PurchaseReceiver extends BroadcastReceiver {
    private final PurchaseUpdateListener listener;

    public interface PurchaseUpdateListener {
        void onDisconnected();
    }

    public PurchaseReceiver(PurchaseUpdateListener listener2) {
        this.listener = listener2;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener makes each broadcast a no-op.
        if (this.listener != null) {
            this.listener.onDisconnected();
        }
    }
}
