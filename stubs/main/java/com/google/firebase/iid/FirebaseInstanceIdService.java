/*
 * Stand-in for Firebase Cloud Messaging's FirebaseInstanceIdService: Google's push service can't
 * be had here. The host (Robolectric in tests and the start) creates the service and calls
 * onTokenRefresh, as Firebase would when a token is made.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
