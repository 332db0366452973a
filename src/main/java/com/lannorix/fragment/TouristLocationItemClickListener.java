/*
 * When a list entry is tapped, moves the tourist map to that entry and opens its info window with
 * the entry's getLookupKey() text.
 */
package com.lannorix.fragment;

import android.view.View;
import android.widget.AdapterView;

import app.location.model.ContactRecord;

class TouristLocationItemClickListener implements AdapterView.OnItemClickListener {

    final TouristLocation_MapIcon_viewScreen screen;

    TouristLocationItemClickListener(TouristLocation_MapIcon_viewScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView <?>parent, View view, int position, long id) {
        ContactRecord item = (ContactRecord) screen.listView.getItemAtPosition(position);
        // Coordinates are parsed from getGroupName and getOrganization, so "12.97" becomes 12.97;
        // non-numeric text throws NumberFormatException before selectedName is set.
        screen.showLocation(Double.parseDouble(item.getGroupName()), Double.parseDouble(item.getOrganization()), item.getLookupKey());
        // selectedName is what TouristLocationInfoWindowAdapter shows. It is set before
        // screen.marker.showInfoWindow() is called.
        screen.selectedName = item.getLookupKey();
        try {
            screen.marker.showInfoWindow();
        } catch (Exception ex) {
            // A failure in showInfoWindow() is only logged.
            ex.printStackTrace();
        }
    }
}
