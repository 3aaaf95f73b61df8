/*
 * getIntentFilter matches screen-on and screen-off, which the system sends only to receivers
 * registered in code, so this receiver hears them only when registered with that filter. onReceive
 * only logs the action.
 */
package com.tools.dminibrowser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * Hears the screen going on and off while NotificationService runs.
 */
public class ScreenOffOnReceiver extends BroadcastReceiver {
    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("ScreenOffOnReceiver", String.valueOf(intent.getAction()));
    }
}
