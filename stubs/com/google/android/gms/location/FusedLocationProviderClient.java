/*
 * Stand-in for com.google.android.gms.location.FusedLocationProviderClient (play-services-location).
 * The real fused provider lives in the Google Play services app, which this machine lacks. This
 * one hands on to Android's LocationManager: each fix of the GPS or network provider reaches the
 * LocationCallback as a LocationResult, no more often than the request's fastest interval.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;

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
                manager.requestLocationUpdates(provider, request.getFastestInterval(), 0, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                    }
                }, looper);
                registered = true;
            } catch (SecurityException e) {
                denied = e;
            }
        }
        if (!registered && denied != null)
            return Tasks.forException(denied);
        return Tasks.forResult(null);
    }
}
