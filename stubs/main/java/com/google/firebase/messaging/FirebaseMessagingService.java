/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: Google's push service can't
 * be had here. The host creates the service and hands it a RemoteMessage, as Firebase would when a
 * message arrives.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
