/*
 * Stand-in for com.google.android.gms.location.FusedLocationProviderClient (play-services-location).
 * The real fused provider lives in the Google Play services app, which this machine lacks. This
 * one hands on to Android's LocationManager: each fix of the GPS or network provider reaches the
 * LocationCallback as a LocationResult, no more often than the request's fastest interval, until
 * removeLocationUpdates is called with that callback.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each request goes to LocationManager's GPS and network providers separately, so one callback may
 * get fixes from both, unlike the real merged stream; only the fastest interval is used, and
 * priority and interval are ignored.
 */
public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final Map<LocationCallback, List<LocationListener>> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (looper == null)
            looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        SecurityException denied = null;
        boolean registered = false;
        for (String provider : PROVIDERS) {
            if (!manager.getAllProviders().contains(provider))
                continue;
            try {
                LocationListener listener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                    }
                };
                manager.requestLocationUpdates(provider, request.getFastestInterval(), 0, listener, looper);
                // Repeating a callback adds listeners, where the real client replaces its earlier
                // request.
                listeners.computeIfAbsent(callback, k -> new ArrayList<LocationListener>()).add(listener);
                registered = true;
            } catch (SecurityException e) {
                denied = e;
            }
        }
        if (!registered && denied != null)
            return Tasks.forException(denied);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<LocationListener> removed = listeners.remove(callback);
        if (removed != null) {
            for (LocationListener listener : removed)
                manager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
