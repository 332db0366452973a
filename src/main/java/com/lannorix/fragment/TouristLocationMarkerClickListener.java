package com.lannorix.fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import app.location.model.ContactRecord;

/**
 * Selects the list entry that matches the tapped marker.
 */
class TouristLocationMarkerClickListener implements GoogleMap.OnMarkerClickListener {

    final TouristLocation_MapIcon_viewScreen screen;

    TouristLocationMarkerClickListener(TouristLocation_MapIcon_viewScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The place of a feed marker. The highlight marker has none and keeps the map's default:
        // its own info window.
        ContactRecord item = screen.markerPlaces.get(marker.getId());
        if (item == null)
            return false;
        // This value is overwritten below with the entry's lookup key.
        screen.selectedName = marker.getTitle();
        screen.showLocation(Double.parseDouble(item.getGroupName()), Double.parseDouble(item.getOrganization()), item.getLookupKey());
        screen.selectedName = item.getLookupKey();
        try {
            screen.marker.showInfoWindow();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A feed marker's tap is handled here.
        return true;
    }

}
