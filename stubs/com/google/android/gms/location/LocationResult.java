/*
 * Stand-in for com.google.android.gms.location.LocationResult (play-services-location): the fixes
 * handed to a LocationCallback. The real fused location provider lives in the Google Play services
 * app, which this machine lacks.
 */
package com.google.android.gms.location;

import android.location.Location;

import java.util.Collections;
import java.util.List;

public final class LocationResult {
    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public static LocationResult create(List<Location> locations) {
        return new LocationResult(Collections.unmodifiableList(locations));
    }

    /** The newest fix, or null if there is none. */
    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
