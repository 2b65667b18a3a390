/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService (the real one needs Google
 * Play services to receive anything). A plain Service: nothing pushes messages here, so
 * onMessageReceived runs when a caller (a test) hands it a RemoteMessage.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
