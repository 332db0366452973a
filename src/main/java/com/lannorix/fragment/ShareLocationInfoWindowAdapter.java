/*
 * Builds the share-location marker's info window and stores the inflated container and text view
 * in the fragment on each call. With no currentAddress the container is hidden and the empty
 * window is still returned. Otherwise the text comes from addressDisplay while the search box
 * holds text, and from currentAddress when it does not.
 */
package com.lannorix.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.lannorix.gen.R;

class ShareLocationInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    final ShareLocation location;

    ShareLocationInfoWindowAdapter(ShareLocation location) {
        this.location = location;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View v = null;
        try {
            v = location.getActivity().getLayoutInflater()
                    .inflate(R.layout.info_window_layout, null);
            location.containerLayout = (LinearLayout) v.findViewById(R.id.uLinerLayout);
            location.addressSummaryView = (TextView) v.findViewById(R.id.tv_lat);
            if(location.currentAddress == null){
                location.containerLayout.setVisibility(View.GONE);
            } else {
                location.containerLayout.setVisibility(View.VISIBLE);
                // Uses the text of addressDisplay, not the search box's own text.
                if(location.searchEdit.getText().toString().length() > 0){
                    location.addressSummaryView.setText( "" + location.addressDisplay.getText().toString());
                    return v;
                }
                if( location.currentAddress == null){
                    return v;
                }
                location.addressSummaryView.setText(location.currentAddress.toString());
            }
        } catch (Exception ex) {
            // Errors are only logged; v is returned as far as it was built, or null if inflation
            // failed.
            ex.printStackTrace();
        }
        return v;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
