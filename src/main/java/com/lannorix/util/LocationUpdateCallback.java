/*
 * Fused-location callback that stores each result's last location in Config.lastLocation. When a
 * location is present and MainActivity.country is null or empty, it asks the tracker's activity,
 * which must implement FragmentHost, to load tourist states.
 */
package com.lannorix.util;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.lannorix.main.MainActivity;

import app.location.listener.FragmentHost;

class LocationUpdateCallback extends LocationCallback {
    final LocationTracker tracker;

    LocationUpdateCallback(LocationTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onLocationResult(LocationResult result) {
        Config.lastLocation = result.getLastLocation();
        if (Config.lastLocation != null && (MainActivity.country == null || MainActivity.country.equalsIgnoreCase(""))) {
            ((FragmentHost) tracker.activity).loadTouristStates();
        }
    }
}
