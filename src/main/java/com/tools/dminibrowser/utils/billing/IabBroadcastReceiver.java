/*
 * Holds a listener and calls it on every broadcast it receives. It does not check the intent's
 * action, so whatever the registration delivers counts.
 */
package com.tools.dminibrowser.utils.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the billing service's PURCHASES_UPDATED broadcast (purchases changed outside the app)
 * and tells the listener, which queries the inventory again.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface BroadcastListener {
        void receivedBroadcast();
    }

    private final BroadcastListener listener;

    public IabBroadcastReceiver(BroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener turns every broadcast into a no-op.
        if (listener != null) {
            listener.receivedBroadcast();
        }
    }
}
