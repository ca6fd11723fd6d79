/*
 * Stand-in for Google Cloud Messaging's GcmListenerService: no connection to GCM.
 *
 * A push is handed on the way the real service does, only synchronously on the main thread:
 * when the service is started with an Intent carrying extras, onStartCommand calls
 * onMessageReceived(intent.getStringExtra("from"), intent.getExtras()) and then stops itself.
 * This is how tests deliver a push: start the subclass with the message's fields as extras
 * (and "from" for the sender).
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any Intent with extras counts as a push here, whatever its action; the real service
        // passes on only GCM receive intents.
        if (intent != null && intent.getExtras() != null) {
            onMessageReceived(intent.getStringExtra("from"), intent.getExtras());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
