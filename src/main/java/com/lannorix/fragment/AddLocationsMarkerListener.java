package com.lannorix.fragment;

import com.google.android.gms.maps.model.LatLng;
import com.lannorix.gen.R;
import com.lannorix.util.AppUtils;

/**
 * Moves the add-location pin to the marker's new position and starts a reverse geocode for that
 * spot.
 */
class AddLocationsMarkerListener implements com.google.android.gms.maps.c_2.d {

    final AddLocationsFragment fragment;

    AddLocationsMarkerListener(AddLocationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(com.google.android.gms.maps.model.e arg0) {

    }

    @Override
    public void b(com.google.android.gms.maps.model.e arg0) {

    }

    @Override
    public void c(com.google.android.gms.maps.model.e arg0) {
        // fixedLocation is a string flag, not a boolean.
        fragment.fixedLocation = "true";
        LatLng target = arg0.b();
        // The coordinates are static fields, so every AddLocationsFragment instance shares them.
        AddLocationsFragment.latitude = target.a;
        AddLocationsFragment.longitude = target.b;
        // The search text is cleared so that AddLocationsInfoWindowAdapter shows formattedAddress
        // instead of the old typed search.
        fragment.searchEdit.setText("");
        fragment.showLocation(AddLocationsFragment.latitude, AddLocationsFragment.longitude);
        String url = AppUtils.buildGeocodeUrl(AddLocationsFragment.latitude, AddLocationsFragment.longitude,
                fragment.getResources().getString(R.string.map_key));
        // The lookup runs as a GeocodeTask that is bound to this fragment.
        AddLocationsFragment.GeocodeTask intenet_call = fragment.new GeocodeTask();
        intenet_call.execute(new String[]{url});
    }
}
