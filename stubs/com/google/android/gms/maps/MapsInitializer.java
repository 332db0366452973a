/*
 * Stand-in for com.google.android.gms.maps.MapsInitializer (play-services-maps). The real one
 * loads the maps code from the Google Play services app, which this machine lacks; the stand-in
 * map classes need no loading, so it only answers success.
 */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
