/*
 * Links MainActivity to the bound GeoService: on connect it unwraps the local binder, stores the
 * service on the activity and sets isBound; on disconnect it clears isBound.
 */
package com.lannorix.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.lannorix.Geofencing.GeoService;

class GeoServiceConnection implements ServiceConnection {
    final MainActivity activity;

    GeoServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Log.e("tag", "service connectted sd");
        try {
            // The cast only succeeds for the in-process LocalBinder; any exception is printed and
            // leaves geoService and isBound unchanged.
            GeoService.LocalBinder localBinder = (GeoService.LocalBinder) iBinder;
            activity.geoService = localBinder.getService();
            activity.isBound = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // geoService keeps its last reference here, so callers need isBound to know whether the
        // service is still connected.
        activity.isBound = false;
    }
}
