// Stands in for com.google.firebase.messaging.FirebaseMessagingService (FCM; the served versions need androidx).
// A message arrives as a started-service intent: extras "from", "google.message_id" and
// "message_type" describe it, every other string extra is a data entry. It is handed to
// onMessageReceived on a background thread, as FCM does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class FirebaseMessagingService extends Service {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !key.equals("from") && !key.equals("google.message_id")
                    && !key.equals("message_type")) {
                data.put(key, (String) value);
            }
        }
        final RemoteMessage message = new RemoteMessage(extras.getString("from"),
                extras.getString("google.message_id"), extras.getString("message_type"), data);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                onMessageReceived(message);
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Messages already handed over still run.
        executor.shutdown();
    }
}
