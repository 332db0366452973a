/*
 * When the share-location marker is dropped, stores its position in ShareLocation's static
 * latitude and longitude, redraws it through placeMarker and starts a reverse-geocode request
 * built with the map_key resource.
 */
package com.lannorix.fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.lannorix.gen.R;
import com.lannorix.util.AppUtils;

class ShareLocationMarkerListener implements GoogleMap.OnMarkerDragListener {

    final ShareLocation location;

    ShareLocationMarkerListener(ShareLocation location) {
        this.location = location;
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        LatLng target = marker.getPosition();
        ShareLocation.latitude = target.latitude;
        ShareLocation.longitude = target.longitude;
        // The search text is left as it is, so ShareLocationInfoWindowAdapter keeps showing
        // addressDisplay while the search box is non-empty.
        location.placeMarker(ShareLocation.latitude, ShareLocation.longitude);
        String url = AppUtils.buildGeocodeUrl(ShareLocation.latitude, ShareLocation.longitude, location.getResources()
                .getString(R.string.map_key));
        // The address lookup runs asynchronously in an AddressRequestTask.
        ShareLocation.AddressRequestTask intenet_call = location.new AddressRequestTask();
        intenet_call.execute(new String[]{url});
    }
}
