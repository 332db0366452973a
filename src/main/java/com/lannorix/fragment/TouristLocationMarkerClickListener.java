package com.lannorix.fragment;

import app.location.model.ContactRecord;

/**
 * Selects the list entry that matches the tapped marker.
 */
class TouristLocationMarkerClickListener implements com.google.android.gms.maps.c_2.c_3 {

    final TouristLocation_MapIcon_viewScreen screen;

    TouristLocationMarkerClickListener(TouristLocation_MapIcon_viewScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean a(com.google.android.gms.maps.model.e marker) {
        // This value is overwritten below with the entry's lookup key.
        screen.selectedName = marker.c();
        // the marker id without its "m" prefix is used as the list position
        String code = marker.a().replace("m", "");
        // replace removes every "m", not only a prefix. For example, "m3" gives position 3.
        ContactRecord item = (ContactRecord) screen.listView.getItemAtPosition(Integer.parseInt(code));
        screen.showLocation(Double.parseDouble(item.getGroupName()), Double.parseDouble(item.getOrganization()), item.getLookupKey());
        screen.selectedName = item.getLookupKey();
        try {
            screen.marker.f();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Always returns true.
        return true;
    }

}
