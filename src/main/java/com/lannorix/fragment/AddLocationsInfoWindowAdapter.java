/*
 * Builds the custom info window for the add-locations map marker from the fragment's current
 * state. Each call inflates a fresh layout and stores its container and text view back into the
 * fragment, so AddLocationsKeyListener can update the address text of the window last inflated.
 * The text shown is the search box content when it is non-empty, otherwise formattedAddress.
 */
package com.lannorix.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannorix.gen.R;

class AddLocationsInfoWindowAdapter implements com.google.android.gms.maps.GoogleMap.InfoWindowAdapter {

    final AddLocationsFragment fragment;

    AddLocationsInfoWindowAdapter(AddLocationsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returning a non-null view replaces the whole default window, so getInfoContents is not
     * consulted.
     */
    @Override
    public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
        View v = null;
        try {
            v = fragment.getActivity().getLayoutInflater()
                    .inflate(R.layout.info_window_layout, null);
            fragment.containerLayout = (LinearLayout) v.findViewById(R.id.uLinerLayout);
            fragment.addressView = (TextView) v.findViewById(R.id.tv_lat);
            // With no geocoded address, the container is hidden and addressMarker.hideInfoWindow() is called.
            if(fragment.formattedAddress == null){
                fragment.containerLayout.setVisibility(View.GONE);
                fragment.addressMarker.hideInfoWindow();
            } else {
                fragment.containerLayout.setVisibility(View.VISIBLE);
                // Typed search text takes precedence over the geocoded address, for example right
                // after an Enter search.
                if(fragment.searchEdit.getText().toString().length() > 0){
                    fragment.addressView.setText( "" + fragment.searchEdit.getText().toString());
                    fragment.addressView.setVisibility(View.VISIBLE);
                    return v;

                }
                if(fragment.formattedAddress != null){
                    fragment.addressView.setText(fragment.formattedAddress.toString());
                    fragment.addressView.setVisibility(View.VISIBLE);
                    return v;
                }
            }

        } catch (Exception ex) {
            // After a failure the view is returned as far as it was built; if inflation failed it
            // is null, and the map then falls back to getInfoContents, which also returns null,
            // and so to its default window.
            ex.printStackTrace();
        }
        return v;
    }

    @Override
    public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
        return null;
    }
}
