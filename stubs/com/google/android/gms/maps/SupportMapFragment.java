/*
 * Stand-in for com.google.android.gms.maps.SupportMapFragment (play-services-maps, the
 * android.support line): a support fragment whose view is a MapView. The real map is drawn by the
 * Google Play services app, which this machine lacks; see the stand-in MapView.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private MapView mapView;
    private final List<OnMapReadyCallback> pending = new ArrayList<>();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(getActivity());
        for (OnMapReadyCallback callback : pending)
            mapView.getMapAsync(callback);
        pending.clear();
        return mapView;
    }

    /** Before the fragment has its view, the callback waits for it. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (mapView != null)
            mapView.getMapAsync(callback);
        else
            pending.add(callback);
    }
}
