/*
 * Stand-in for com.google.android.gms.iid.InstanceIDListenerService (play-services-iid). The real
 * service is told by the Google Play services app, which this machine lacks, when tokens must be
 * refreshed; here starting the service (e.g. with action com.google.android.gms.iid.InstanceID)
 * calls onTokenRefresh.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
