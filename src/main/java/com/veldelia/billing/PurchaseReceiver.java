package com.veldelia.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the store's "purchases updated" broadcast and tells the listener, so it can query the
 * owned purchases again.
 */
public class PurchaseReceiver extends BroadcastReceiver {

    public interface PurchaseUpdateListener {
        void onPurchasesUpdated();
    }

    private final PurchaseUpdateListener listener;

    public PurchaseReceiver(PurchaseUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener is allowed and the broadcast is then dropped. The intent's contents are
        // never read, only its arrival.
        if (listener != null) {
            listener.onPurchasesUpdated();
        }
    }
}
