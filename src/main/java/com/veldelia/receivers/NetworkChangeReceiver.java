/*
 * Relays connectivity broadcasts to EventBus subscribers as a NetworkChangedEvent.
 */
package com.veldelia.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veldelia.events.NetworkChangedEvent;
import com.veldelia.helpers.AppUtils;

import org.greenrobot.eventbus.EventBus;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // An event is posted only while a network is available, always carrying true. Broadcasts
        // that arrive offline post nothing.
        if (AppUtils.isNetworkAvailable(context)) {
            EventBus.getDefault().post(new NetworkChangedEvent(true));
        }
    }
}
