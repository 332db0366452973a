/*
 * Stand-in for com.google.android.gms.location.LocationCallback (play-services-location). The real
 * fused location provider lives in the Google Play services app, which this machine lacks.
 */
package com.google.android.gms.location;

public class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
