/*
 * Moves the map marker to a tapped list row. The row's LocationRecord holds latitude and longitude
 * as strings, which are parsed to doubles and passed with the address as the title.
 */
package com.lannorix.fragment;

import android.view.View;
import android.widget.AdapterView;

import app.location.model.LocationRecord;

class MarkerItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final MapViewLocationListfragment fragment;

    MarkerItemClickListener(MapViewLocationListfragment mapViewLocationListFragment) {
	fragment = mapViewLocationListFragment;
    }

    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
	LocationRecord location = (LocationRecord) fragment.listView.getItemAtPosition(position);
	// Throws NumberFormatException if either coordinate string is not a number.
	MapViewLocationListfragment.moveMarkerWithTitle(Double.valueOf(Double.parseDouble(location.getLatitude())), Double
		.valueOf(Double.parseDouble(location.getLongitude())), location.getAddress());
    }
}
