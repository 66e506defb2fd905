/*
 * Handles an accept or reject tapped on a wink notification. It builds a WinkActionRequest from
 * the data parcelled under "wink_data_arg" and the flag. It submits the request through AppHelper
 * with no callback, then cancels the notification.
 */
package com.veldelia.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veldelia.apis.models.WinkActionRequest;
import com.veldelia.models.NotificationData;
import com.veldelia.helpers.AppHelper;

public class WinkActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null)
            return;

        NotificationData notificationData = intent.getParcelableExtra("wink_data_arg");
        // Defaults to 0 when the id extra is missing.
        int notiId = intent.getIntExtra("noti_id_arg", 0);
        // true maps to status 1, and false or a missing extra maps to 0.
        int status = intent.getBooleanExtra("wink_accept_reject", false) ? 1 : 0;

        WinkActionRequest winkRequest = new WinkActionRequest("noti", notificationData.getActivityId(), status, notificationData.getNotId());
        // With a null callback the outcome of the submission isn't observed here. The notification
        // is cancelled right after the call either way.
        AppHelper.submitWithCallback(context, winkRequest, null);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notiId);
    }
}
