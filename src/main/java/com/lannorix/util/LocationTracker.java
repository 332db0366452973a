/*
 * Connects a Google API client for location services when constructed and checks that device
 * settings allow high-accuracy updates. Once connected, it requests fused location updates
 * delivered to LocationUpdateCallback. It observes the activity's lifecycle, and on destroy it
 * stops the updates and disconnects. checkLocationSettings must run before onConnected, because
 * onConnected uses the locationRequest it builds, and the constructor keeps that order by calling
 * it before connect.
 */
package com.lannorix.util;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.Task;

public class LocationTracker implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LifecycleObserver {

    Activity activity;
    public GoogleApiClient apiClient;

    /**
     * The activity must implement LifecycleOwner, or the cast that registers this observer throws
     * ClassCastException.
     */
    public LocationTracker(Activity activity){
        this.activity = activity;

        apiClient = buildApiClient();

        if(apiClient != null){
            checkLocationSettings();
            apiClient.connect();
            ((LifecycleOwner) activity).getLifecycle().addObserver(this);
        }
    }

    public GoogleApiClient buildApiClient(){

        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity);

        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);

        builder.addApi(LocationServices.API);

        return builder.build();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    /**
     * Set by checkLocationSettings and passed to requestLocationUpdates in onConnected.
     */
    LocationRequest locationRequest;

    public void checkLocationSettings() {
        locationRequest = LocationRequest.create();

        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Intervals are in milliseconds: updates are wanted every 60 seconds but accepted as often
        // as every 10 seconds.
        locationRequest.setInterval(60 * 1000L);
        locationRequest.setFastestInterval(10 * 1000L);

        LocationSettingsRequest.Builder settingsBuilder = new LocationSettingsRequest.Builder();

        settingsBuilder.addLocationRequest(locationRequest);
        // setAlwaysShow(true) offers the resolution dialog without an option for the user to
        // suppress it in future.
        settingsBuilder.setAlwaysShow(true);

        Task<LocationSettingsResponse> task =
                LocationServices.getSettingsClient(activity).checkLocationSettings(
                        settingsBuilder.build());

        LocationSettingsRequest.Builder builder =
                new LocationSettingsRequest.Builder();

        builder.addLocationRequest(locationRequest);

        LocationSettingsRequest locationSettingsRequest = builder.build();
        LocationServices.getSettingsClient(activity).checkLocationSettings(locationSettingsRequest);
        // The completion listener receives the settings result and may show a resolution dialog on
        // the activity.
        task.addOnCompleteListener(new LocationSettingsResultCallback(this));
    }

    FusedLocationProviderClient locationApi;
    LocationUpdateCallback updateCallback;

    @Override
    public void onConnected(Bundle bundle) {
        locationApi = LocationServices.getFusedLocationProviderClient(activity);
        updateCallback = new LocationUpdateCallback(this);
        try {
            // Updates are delivered on the looper of the thread running onConnected. If location
            // permission is missing, requestLocationUpdates throws SecurityException, which is
            // only logged, so no updates arrive.
            locationApi.requestLocationUpdates(locationRequest, updateCallback, Looper.myLooper());
        } catch (SecurityException e) {
            try {
                e.printStackTrace();
            } catch (SecurityException ex) {
                ex.printStackTrace();
            }
        }
    }

    /** When the activity is destroyed, its updates end and the client lets go of it. */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void stop() {
        // locationApi stays null when the client never connected, so this check keeps stop from
        // calling removeLocationUpdates on null.
        if (locationApi != null)
            locationApi.removeLocationUpdates(updateCallback);
        apiClient.disconnect();
    }
}
