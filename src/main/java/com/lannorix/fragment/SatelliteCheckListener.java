/*
 * Makes the satellite box one of three exclusive map-type choices. Checking it sends a "MapType" =
 * "Satellite" bundle to the dialog's host, and unchecking only clears the box. The street and
 * terrain boxes are cleared in both cases.
 */
package com.lannorix.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

class SatelliteCheckListener implements View.OnClickListener {
    final MapTypeDialog dialog;

    SatelliteCheckListener(MapTypeDialog mapTypeDialog) {
        dialog = mapTypeDialog;
    }

    public void onClick(View v) {
        if (((CheckBox) v).isChecked()) {
            Bundle params = new Bundle();
            params.putString("MapType", "Satellite");
            dialog.host.onNotificationReceived(dialog.getActivity(), params);
            dialog.satelliteBox.setChecked(true);
        } else {
            dialog.satelliteBox.setChecked(false);
        }
        dialog.streetBox.setChecked(false);
        dialog.terrainBox.setChecked(false);
    }
}
