/*
 * Makes the terrain box one of three exclusive map-type choices. Checking it sends a "MapType" =
 * "Terrain" bundle to the dialog's host, and unchecking only clears the box. The satellite and
 * street boxes are cleared in both cases.
 */
package com.lannorix.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

class TerrainCheckListener implements View.OnClickListener {
    final MapTypeDialog dialog;

    TerrainCheckListener(MapTypeDialog mapTypeDialog) {
        dialog = mapTypeDialog;
    }

    public void onClick(View v) {
        if (((CheckBox) v).isChecked()) {
            Bundle params = new Bundle();
            params.putString("MapType", "Terrain");
            dialog.host.onNotificationReceived(dialog.getActivity(), params);
            dialog.terrainBox.setChecked(true);
        } else {
            dialog.terrainBox.setChecked(false);
        }
        dialog.satelliteBox.setChecked(false);
        dialog.streetBox.setChecked(false);
    }
}
