package com.lannorix.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

/**
 * Same single-choice rule as the Satellite listener, applied to Terrain. The listener is notified
 * first.
 */
class TerrainCheckListener implements View.OnClickListener {
    final MapTypeDialog dialog;

    TerrainCheckListener(MapTypeDialog mapTypeDialog) {
        dialog = mapTypeDialog;
    }

    public void onClick(View v) {
        if (((CheckBox) v).isChecked()) {
            Bundle params = new Bundle();
            params.putString("MapType", "Terrain");
            dialog.mapTypeListener.onMapTypeSelected(dialog.getActivity(), params);
            dialog.terrainCheckBox.setChecked(true);
        } else {
            dialog.terrainCheckBox.setChecked(false);
        }
        dialog.satelliteCheckBox.setChecked(false);
        dialog.streetCheckBox.setChecked(false);
    }
}
