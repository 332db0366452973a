/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps): a marker
 * image. The real maps library draws through the Google Play services app, which this machine
 * lacks; the stand-in map draws every marker as the default pin, so a descriptor carries nothing.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
