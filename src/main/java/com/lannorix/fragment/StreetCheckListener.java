/*
 * Makes the street box one of three exclusive map-type choices. Checking it sends a "MapType" =
 * "Street" bundle to the dialog's host, and unchecking only clears the box. The satellite and
 * terrain boxes are cleared in both cases.
 */
package com.lannorix.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

class StreetCheckListener implements View.OnClickListener {
    final MapTypeDialog dialog;

    StreetCheckListener(MapTypeDialog mapTypeDialog) {
        dialog = mapTypeDialog;
    }

    public void onClick(View v) {
        if (((CheckBox) v).isChecked()) {
            dialog.streetBox.setChecked(true);
            Bundle params = new Bundle();
            params.putString("MapType", "Street");
            dialog.host.onNotificationReceived(dialog.getActivity(), params);
        } else {
            dialog.streetBox.setChecked(false);
        }
        dialog.satelliteBox.setChecked(false);
        dialog.terrainBox.setChecked(false);
    }
}
