/*
 * Builds the whole info window for a map marker from info_window_layout and stores its layout and
 * header views on the map fragment. The static selectedTitle decides the content: when it is null
 * the layout is hidden, and otherwise its text fills the header.
 */
package com.lannorix.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannorix.gen.R;

class InfoWindowAdapter implements com.google.android.gms.maps.GoogleMap.InfoWindowAdapter {
    final MapViewLocationListfragment fragment;

    InfoWindowAdapter(MapViewLocationListfragment mapViewLocationListFragment) {
	fragment = mapViewLocationListFragment;
    }

    public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
	View view = fragment.getActivity().getLayoutInflater().inflate(R.layout.info_window_layout, null);
	fragment.layout = (LinearLayout) view.findViewById(R.id.uLinerLayout);
	fragment.headerText = (TextView) view.findViewById(R.id.tv_lat);
	if (MapViewLocationListfragment.selectedTitle == null) {
	    fragment.layout.setVisibility(View.GONE);
	} else {
	    fragment.layout.setVisibility(View.VISIBLE);
	    fragment.headerText.setText(MapViewLocationListfragment.selectedTitle.toString());
	}
	return view;
    }

    /**
     * Returning null here has no effect, because getInfoWindow always returns a view, and the Maps
     * API asks for contents only when it does not.
     */
    public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
	return null;
    }
}
