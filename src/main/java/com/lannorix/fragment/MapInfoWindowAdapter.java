/*
 * Supplies the whole info window for a map marker: it inflates a layout, stores that layout's
 * container and label views on the radius-selection fragment, makes both visible and shows the
 * snippet given at construction. Because getInfoWindow returns a finished view, the map uses it as
 * the full window and the marker argument is not read.
 */
package com.lannorix.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannorix.gen.R;

class MapInfoWindowAdapter implements com.google.android.gms.maps.GoogleMap.InfoWindowAdapter {
    final RadiusSelectionBottomDialogFragment fragment;
    final String snippet;

    @Override
    public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {

        View v = null;
        try {
            v = fragment.getActivity().getLayoutInflater().inflate(R.layout.info_window_layout, null);
            // The views are kept on the fragment, so after each call it holds the views of the
            // window built last.
            fragment.layoutContainer = (LinearLayout) v.findViewById(R.id.uLinerLayout);
            fragment.labelView = (TextView) v.findViewById(R.id.tv_lat);
            fragment.layoutContainer.setVisibility(View.VISIBLE);

            fragment.labelView.setText(snippet);
            fragment.labelView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If inflation or a lookup fails, the exception is printed and v may be null or only
        // partly set up; with null the map falls back to getInfoContents, which also returns null,
        // giving the default window.
        return v;
    }

    @Override
    public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
        return null;
    }

    MapInfoWindowAdapter(RadiusSelectionBottomDialogFragment fragment, String snippet) {
        this.fragment = fragment;
        this.snippet = snippet;
    }


}
