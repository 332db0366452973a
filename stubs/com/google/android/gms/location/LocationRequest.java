/*
 * Stand-in for com.google.android.gms.location.LocationRequest (play-services-location). The real
 * fused location provider lives in the Google Play services app, which this machine lacks; the
 * stand-in FusedLocationProviderClient reads these settings and hands on to LocationManager.
 */
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long interval = 60 * 60 * 1000L;
    private long fastestInterval = interval / 6;
    private boolean fastestIntervalSet;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /** Unless set on its own, the fastest interval is a sixth of the interval. */
    public LocationRequest setInterval(long millis) {
        interval = millis;
        if (!fastestIntervalSet)
            fastestInterval = millis / 6;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        fastestIntervalSet = true;
        return this;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }
}
