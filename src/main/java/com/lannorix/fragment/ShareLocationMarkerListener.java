package com.lannorix.fragment;

import com.google.android.gms.maps.model.LatLng;
import com.lannorix.gen.R;
import com.lannorix.util.AppUtils;

/**
 * Moves the share-location pin to the marker's position and reverse geocodes it.
 */
class ShareLocationMarkerListener implements com.google.android.gms.maps.c_2.d {

    final ShareLocation location;

    ShareLocationMarkerListener(ShareLocation location) {
        this.location = location;
    }

    @Override
    public void a(com.google.android.gms.maps.model.e arg0) {

    }

    @Override
    public void b(com.google.android.gms.maps.model.e arg0) {

    }

    @Override
    public void c(com.google.android.gms.maps.model.e arg0) {
        LatLng target = arg0.b();
        // The coordinates are static and shared by all ShareLocation instances.
        ShareLocation.latitude = target.a;
        ShareLocation.longitude = target.b;
        // Unlike the add-location listener, this keeps the search text and sets no fixedLocation
        // flag.
        location.placeMarker(ShareLocation.latitude, ShareLocation.longitude);
        String url = AppUtils.buildGeocodeUrl(ShareLocation.latitude, ShareLocation.longitude, location.getResources()
                .getString(R.string.map_key));
        // The address lookup runs asynchronously in a GeocodeTask.
        ShareLocation.GeocodeTask intenet_call = location.new GeocodeTask();
        intenet_call.execute(new String[]{url});
    }
}
