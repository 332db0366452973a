/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback (play-services-maps). The real maps
 * library draws through the Google Play services app, which this machine lacks.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
