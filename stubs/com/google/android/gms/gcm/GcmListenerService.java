/*
 * Stand-in for com.google.android.gms.gcm.GcmListenerService (play-services-gcm). Real pushes
 * arrive through the Google Play services app, which this machine lacks. Here a push is an intent
 * started on the service (e.g. action com.google.android.c2dm.intent.RECEIVE): its "from" extra is
 * the sender or "/topics/<topic>", and its other extras are the message data handed to
 * onMessageReceived.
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
        if (intent != null) {
            Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
            String from = data.getString("from");
            data.remove("from");
            onMessageReceived(from, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
