/*
 * Handles an accept or reject tapped on a date-booking notification. It reads the parcelled
 * notification data and the accept flag from the intent, posts a DateActionRequest through
 * AppHelper, then cancels the notification by its id. The intent must carry the data under
 * "date_data_arg".
 */
package com.veldelia.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veldelia.apis.models.DateActionRequest;
import com.veldelia.models.NotificationData;
import com.veldelia.helpers.AppHelper;

public class BookDateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;
        NotificationData notificationData = intent.getParcelableExtra("date_data_arg");

        // A missing id falls back to 0, so the cancel below then targets notification id 0.
        int notiId = intent.getIntExtra("noti_id_arg", 0);
        // The boolean becomes the numeric status the request takes: true gives 1, false or a
        // missing extra gives 0.
        int status = intent.getBooleanExtra("wink_accept_reject", false) ? 1 : 0;

        DateActionRequest dateRequest = new DateActionRequest("Book date noti", notificationData.getActivityId(), status, notificationData.getNotId());
        AppHelper.postAction(context, dateRequest);
        // The notification is cancelled after the action is posted, so its buttons disappear from
        // the shade.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notiId);
    }
}
