/*
 * Runs as a started service that logs ChatVideoClient in as the session's current user and logs it
 * out when the service is destroyed. Binding is not offered.
 */
package com.veldelia.chatvideo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.veldelia.apis.model.UserDetail;
import com.veldelia.helpers.SessionState;

/**
 * Keeps the video-call client logged in as the current user while it runs. CallLauncher.init
 * starts it; logout stops it.
 */
public class CallService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, CallService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, CallService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The user comes from SessionState, not from the intent, so a sticky restart with a null
        // intent still connects. With no current user, connect is not called.
        UserDetail user = SessionState.getCurrentUser();
        if (user != null) {
            ChatVideoClient.getInstance().connect(user.getUserId());
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        ChatVideoClient.getInstance().disconnect();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
