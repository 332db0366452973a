/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate (play-services-maps): a camera move, made
 * by CameraUpdateFactory. The real maps library draws through the Google Play services app, which
 * this machine lacks.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    static final float MIN_ZOOM = 2.0F;
    static final float MAX_ZOOM = 21.0F;

    private final LatLng target;
    private final float zoom;

    /** target null keeps the camera's target; zoom NaN keeps its zoom. */
    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition apply(CameraPosition camera) {
        float z = Float.isNaN(zoom) ? camera.zoom : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        return new CameraPosition(target != null ? target : camera.target, z, camera.tilt, camera.bearing);
    }
}
