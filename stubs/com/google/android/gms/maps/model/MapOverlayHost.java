/*
 * Stand-in glue, not a class of the real play-services-maps: what a Marker or Circle asks of the
 * map that holds it (the real ones ask the Google Play services app through an internal delegate;
 * that app is missing on this machine). GoogleMap implements it.
 */
package com.google.android.gms.maps.model;

public interface MapOverlayHost {
    void remove(Object overlay);

    void showInfoWindow(Marker marker);

    void hideInfoWindow(Marker marker);

    boolean isInfoWindowShown(Marker marker);

    /** Something drawn on the map changed. */
    void changed();
}
