/*
 * After the user drops the add-locations marker, records its position in the fragment's static
 * latitude and longitude, marks the location as fixed, recentres through showLocation and starts a
 * reverse-geocode request for the new point.
 */
package com.lannorix.fragment;

import com.google.android.gms.maps.model.LatLng;
import com.lannorix.gen.R;
import com.lannorix.util.AppUtils;

class AddLocationsMarkerListener implements com.google.android.gms.maps.GoogleMap.OnMarkerDragListener {

    final AddLocationsFragment fragment;

    AddLocationsMarkerListener(AddLocationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMarkerDragStart(com.google.android.gms.maps.model.Marker marker) {

    }

    @Override
    public void onMarkerDrag(com.google.android.gms.maps.model.Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(com.google.android.gms.maps.model.Marker marker) {
        fragment.fixedLocation = "true";
        LatLng target = marker.getPosition();
        AddLocationsFragment.latitude = target.latitude;
        AddLocationsFragment.longitude = target.longitude;
        // Clearing the search text makes AddLocationsInfoWindowAdapter show the geocoded address
        // instead of the old search text.
        fragment.searchEdit.setText("");
        fragment.showLocation(AddLocationsFragment.latitude, AddLocationsFragment.longitude);
        // The request URL is built from the new coordinates and the map_key string resource.
        String url = AppUtils.buildGeocodeUrl(AddLocationsFragment.latitude, AddLocationsFragment.longitude,
                fragment.getResources().getString(R.string.map_key));
        // The lookup runs as an AddressGeocodeTask that is bound to this fragment.
        AddLocationsFragment.AddressGeocodeTask geocodeTask = fragment.new AddressGeocodeTask();
        geocodeTask.execute(new String[]{url});
    }
}
