/*
 * Startup step for MainActivity: it creates a LocationTracker, caches the system LocationManager
 * in a static field, and starts the states download only when a network connection is present.
 */
package com.lannorix.main;

import android.content.Context;
import android.location.LocationManager;

import com.lannorix.util.AppUtils;
import com.lannorix.util.LocationTracker;

class StartupRunnable implements Runnable {
    final MainActivity activity;

    StartupRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {

        new LocationTracker(activity);
        MainActivity.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        if (AppUtils.isNetworkConnected(activity)) {
            // StatesFetchTask is an inner class, so it is created through the activity instance
            // and can reach that activity.
            activity.new StatesFetchTask().execute("https://api.app.example/api/states/99");
        }
    }
}
