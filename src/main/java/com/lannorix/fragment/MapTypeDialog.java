/*
 * Dialog with three checkboxes for the street, satellite and terrain map types. It preselects the
 * box named by the "MapType" argument, and each box's clicks go to its own listener, which is
 * given this dialog. The host activity is cast to FragmentHost when the view is created.
 */
package com.lannorix.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;

import com.lannorix.gen.R;

import app.location.listener.FragmentHost;

public class MapTypeDialog extends DialogFragment {

    CheckBox streetBox, satelliteBox, terrainBox;
    FragmentHost host;

    public MapTypeDialog() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.map_type, container);
        // Throws ClassCastException if the activity does not implement FragmentHost.
        host = (FragmentHost) getActivity();
        // Asking for no title has to happen before the dialog's content is set, so it is done in
        // onCreateView instead of later.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        streetBox = (CheckBox) view.findViewById(R.id.uCheckBoxStreet);
        satelliteBox = (CheckBox) view.findViewById(R.id.uCheckBoxSatellite);
        terrainBox = (CheckBox) view.findViewById(R.id.uCheckBoxTerrain);

        // Each listener gets this dialog, so it can reach the boxes and host through its fields.
        streetBox.setOnClickListener(new StreetCheckListener(this));
        satelliteBox.setOnClickListener(new SatelliteCheckListener(this));
        terrainBox.setOnClickListener(new TerrainCheckListener(this));

        Bundle bundle = getArguments();
        if (bundle != null) {
            // If a bundle is passed without "MapType", getString returns null and the next line
            // throws. Matching ignores case but is otherwise exact; any other value leaves every box
            // unchecked.
            String mapType = bundle.getString("MapType");
            if (mapType.equalsIgnoreCase("Street")) {
                streetBox.setChecked(true);
            } else if (mapType.equalsIgnoreCase("Satellite")) {
                satelliteBox.setChecked(true);
            } else if (mapType.equalsIgnoreCase("Terrain")) {
                terrainBox.setChecked(true);
            }
        }
        return view;
    }
}
