// Stand-in for Firebase Cloud Messaging: com.google.firebase.messaging.FirebaseMessagingService.
// As with FCM, a message arrives as an intent (action com.google.android.c2dm.intent.RECEIVE, the
// data as extras) and a new token as com.google.firebase.messaging.NEW_TOKEN (extra "token"); the
// host delivers them with startService, or calls onMessageReceived/onNewToken directly. They are
// handled one by one on a background thread, as FCM does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (intent != null && "com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
                    // Every message reaches onMessageReceived here; FCM instead shows a
                    // notification message itself while the app is in the background.
                    onMessageReceived(new RemoteMessage(intent.getExtras()));
                } else if (intent != null && "com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction())) {
                    onNewToken(intent.getStringExtra("token"));
                }
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
