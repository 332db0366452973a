/*
 * Builds the tourist map's info window showing selectedName, which the item and marker click
 * listeners set before they show the window. Each call stores the inflated container and text view
 * in the screen; with no selectedName the container is hidden.
 */
package com.lannorix.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.lannorix.gen.R;

class TouristLocationInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    final TouristLocation_MapIcon_viewScreen screen;

    TouristLocationInfoWindowAdapter(TouristLocation_MapIcon_viewScreen screen) {
        this.screen = screen;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // There is no catch here, so a failure during inflation or lookup propagates to the map.
        View v;
        v = screen.getActivity().getLayoutInflater()
                .inflate(R.layout.info_window_layout, null);
        screen.layout = (LinearLayout) v.findViewById(R.id.uLinerLayout);
        screen.infoView = (TextView) v.findViewById(R.id.tv_lat);

        if (screen.selectedName == null) {
            screen.layout.setVisibility(View.GONE);
        } else {
            screen.layout.setVisibility(View.VISIBLE);

            if (screen.selectedName != null) {
                screen.infoView.setText(screen.selectedName.toString());
            }

        }
        return v;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
